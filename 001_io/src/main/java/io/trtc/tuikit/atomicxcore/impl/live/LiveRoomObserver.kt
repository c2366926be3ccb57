/*
 * Keeps the audience state of LiveAudienceStoreImpl in step with room-engine events and forwards
 * them to registered listeners. Every handler first drops events for rooms other than
 * store.liveID. Enter and leave events edit audienceListFlow by user ID before notifying; count
 * changes set audienceCountFlow.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver

internal class LiveRoomObserver(
    private val store: LiveAudienceStoreImpl
) : TUIRoomObserver() {

    override fun onRemoteUserEnterRoom(roomId: String, userInfo: TUIRoomDefine.UserInfo) {
        if (roomId != store.liveID) return
        // The host never enters the list and triggers no join notification.
        if (userInfo.userRole == TUIRoomDefine.Role.ROOM_OWNER) return

        val currentList = store.audienceListFlow.value
        // Skips duplicates, such as a user already added by a fetch; listeners are notified either
        // way.
        if (currentList.none { it.userID == userInfo.userId }) {
            store.audienceListFlow.value = currentList + LiveUserInfoMapper.userInfoToLiveUserInfo(userInfo)
        }
        store.logger.log(0, "Listener: onRemoteUserEnterRoom called")
        store.listeners.notify(AudienceJoinNotifier(userInfo))
    }

    override fun onRemoteUserLeaveRoom(roomId: String, userInfo: TUIRoomDefine.UserInfo) {
        if (roomId != store.liveID) return

        store.audienceListFlow.value = store.audienceListFlow.value.toMutableList().apply {
            removeAll { it.userID == userInfo.userId }
        }
        store.logger.log(0, "Listener: onRemoteUserLeaveRoom called")
        store.listeners.notify(AudienceLeftNotifier(userInfo))
    }

    override fun onRoomUserCountChanged(roomId: String, userCount: Int) {
        if (roomId != store.liveID) return
        // Example: a room count of 5 gives 4 audience members, while 0 stays 0 instead of becoming
        // -1.
        store.audienceCountFlow.value = if (userCount == 0) 0 else userCount - 1 // Exclude host
    }

    override fun onSendMessageForUserDisableChanged(roomId: String, userId: String, isMuted: Boolean) {
        if (roomId != store.liveID) return
        store.logger.log(0, "Listener: onAudienceMessageDisabled roomId:$roomId, userID:$userId, isDisable:$isMuted")
        store.listeners.notify(AudienceMessageDisabledNotifier(userId, isMuted))
    }
}
