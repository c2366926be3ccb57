/*
 * Keeps the stored room info in step with engine room events. Dismissal of any room unregisters it
 * from the session registry and notifies listeners, but it clears the stored info only when that
 * room is the current one. Each other handler copies one changed field into the info and ignores
 * events whose room ID differs from the current one.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import kotlinx.coroutines.flow.update

internal class RoomInfoEventObserver(
    private val roomStore: RoomListStoreImpl
) : TUIRoomObserver() {
    override fun onRoomDismissed(roomID: String, reason: TUIRoomDefine.RoomDismissedReason) {
        RoomSessionRegistry.instance.removeRoom(roomID)
        if (roomID == roomStore.roomInfo.value.roomID) {
            roomStore.roomInfo.value = RoomInfo()
        }
        // Listeners are notified even when the dismissed room is not the current one.
        roomStore.listenerRegistry.notify(RoomEndedNotify(roomID, reason))
    }
    override fun onRoomNameChanged(roomID: String, roomName: String) {
        if (roomID == roomStore.roomInfo.value.roomID) {
            // update retries the copy against the latest value, so a concurrent change to another
            // field is not overwritten.
            roomStore.roomInfo.update { it.copy(roomName = roomName) }
        }
    }
    override fun onAllUserMicrophoneDisableChanged(roomID: String, disable: Boolean) {
        if (roomID == roomStore.roomInfo.value.roomID) {
            roomStore.roomInfo.update { it.copy(isAllMicrophoneDisabled = disable) }
        }
    }
    override fun onAllUserCameraDisableChanged(roomID: String, disable: Boolean) {
        if (roomID == roomStore.roomInfo.value.roomID) {
            roomStore.roomInfo.update { it.copy(isAllCameraDisabled = disable) }
        }
    }
    override fun onScreenShareForAllUserDisableChanged(roomID: String, disable: Boolean) {
        if (roomID == roomStore.roomInfo.value.roomID) {
            roomStore.roomInfo.update { it.copy(isAllScreenShareDisabled = disable) }
        }
    }
    override fun onSendMessageForAllUserDisableChanged(roomID: String, disable: Boolean) {
        if (roomID == roomStore.roomInfo.value.roomID) {
            roomStore.roomInfo.update { it.copy(isAllMessageDisabled = disable) }
        }
    }
}
