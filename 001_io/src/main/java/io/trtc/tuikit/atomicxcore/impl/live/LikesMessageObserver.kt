package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager.Observer
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.UserInfo
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper

/**
 * Observer for receiving like count changes and like messages.
 */
internal class LikesMessageObserver(private val store: LikeStoreImpl) : Observer() {

    /**
     * Takes the sender's UserInfo from the gift manager, converts it with LiveUserInfoMapper, and
     * passes the event to the store's registered listeners.
     */
    override fun onReceiveLikesMessage(roomID: String, likeCount: Long, sender: UserInfo) {
        // The count replaces the stored value rather than adding to it: receiving 5 and then 3
        // leaves the flow at 3.
        store.likeCountFlow.value = likeCount

        val liveUserInfo = LiveUserInfoMapper.userInfoToLiveUserInfo(sender)

        val message = "Listener: onReceiveLikesMessage called"
        LogHelper.logMessage(0, store.logger, message, "", "message")
        // The roomID from the event is what listeners receive, not the store's own liveId.
        store.listenerRegistry.dispatch(LikeReceivedNotifier(roomID, likeCount, liveUserInfo))
    }
}
