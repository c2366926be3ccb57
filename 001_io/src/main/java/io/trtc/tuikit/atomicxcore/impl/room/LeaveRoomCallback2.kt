/*
 * Completes a leave-room request: on success it unregisters the current room, resets the stored
 * room info to an empty RoomInfo and then reports success; on failure it leaves state as it was
 * and forwards the error.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo

internal class LeaveRoomCallback2(
    private val roomStore: RoomListStoreImpl,
    private val handler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onSuccess() {
        roomStore.logger.sendLog(0, "leaveRoom onSuccess")

        // This must run before the reset below, because the room ID is read from the info that the
        // reset clears.
        RoomSessionRegistry.instance.removeRoom(roomStore.roomInfo.value.roomID)
        roomStore.roomInfo.value = RoomInfo()

        handler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        roomStore.logger.sendLog(2, "leaveRoom onError: $error, $message")
        handler?.onFailure(error.value, message)
    }
}
