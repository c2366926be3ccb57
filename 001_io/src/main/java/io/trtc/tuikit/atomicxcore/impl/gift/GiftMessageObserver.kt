/*
 * Turns gift messages pushed by the engine's gift manager into the app's Gift and sender types,
 * then passes them to each listener registered on the owning GiftStoreImpl. The store adds this
 * observer to the gift manager in onLiveIdChanged and removes it in onLiveEnded.
 */
package io.trtc.tuikit.atomicxcore.impl.gift

import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.gift.Gift
import io.trtc.tuikit.atomicxcore.impl.live.LiveUserInfoMapper

internal class GiftMessageObserver(
    private val store: GiftStoreImpl
) : TUILiveGiftManager.Observer() {
    override fun onReceiveGiftMessage(roomID: String, giftInfo: TUILiveGiftManager.GiftInfo, count: Long, sender: TUIRoomDefine.UserInfo) {
        val gift = giftInfo.let { g ->
            Gift(
                giftID = g.giftId,
                name = g.name,
                desc = g.desc,
                iconURL = g.iconUrl,
                resourceURL = g.resourceUrl,
                level = g.level,
                coins = g.coins,
                extensionInfo = g.extensionInfo
            )
        }
        val senderInfo = LiveUserInfoMapper.userInfoToLiveUserInfo(sender)
        store.listeners.notify {
            // The message's roomID is passed on as liveID, and the engine's Long count is narrowed
            // with toInt() to fit the listener's Int parameter.
            onReceiveGift(liveID = roomID, gift = gift, count = count.toInt(),
                sender = senderInfo)
        }
    }
}
