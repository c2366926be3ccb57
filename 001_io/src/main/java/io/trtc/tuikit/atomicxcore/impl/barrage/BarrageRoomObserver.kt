/*
 * Turns room-engine events for one live room into store updates: text and custom messages become
 * Barrage entries appended to the store, and the all-user mute flag decides whether sending is
 * allowed. Every event whose room ID differs from the store's liveId is dropped, so events for
 * other rooms leave this store untouched.
 */
package io.trtc.tuikit.atomicxcore.impl.barrage

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import io.trtc.tuikit.atomicxcore.api.barrage.Barrage
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageType
import io.trtc.tuikit.atomicxcore.impl.live.LiveUserInfoMapper
import kotlinx.coroutines.flow.update

class BarrageRoomObserver(private val store: BarrageStoreImpl) : TUIRoomObserver() {

    override fun onReceiveTextMessage(message: TUIRoomDefine.RoomTextMessage) {
        if (message.roomId != store.liveId) return
        // Text messages carry textContent and extensionInfo; the custom ones below carry
        // businessID and data instead.
        val barrage = Barrage(
            liveID = message.roomId,
            sender = LiveUserInfoMapper.userInfoToLiveUserInfo(message.sender),
            sequence = message.sequence,
            timestampInSecond = message.timestampInSecond,
            messageType = BarrageType.TEXT,
            textContent = message.textContent,
            extensionInfo = message.extensionInfo
        )
        store.appendMessage(barrage)
    }

    override fun onReceiveCustomMessage(message: TUIRoomDefine.RoomCustomMessage) {
        if (message.roomId != store.liveId) return
        val barrage = Barrage(
            liveID = message.roomId,
            sender = LiveUserInfoMapper.userInfoToLiveUserInfo(message.sender),
            sequence = message.sequence,
            timestampInSecond = message.timestampInSecond,
            messageType = BarrageType.CUSTOM,
            businessID = message.businessId,
            data = message.data
        )
        store.appendMessage(barrage)
    }

    override fun onSendMessageForAllUserDisableChanged(roomID: String, isDisable: Boolean) {
        if (roomID != store.liveId) return
        // The engine reports a disable flag, so it is inverted: isDisable true makes
        // allowSendMessage false.
        store.allowSendFlow.update { !isDisable }
    }
}
