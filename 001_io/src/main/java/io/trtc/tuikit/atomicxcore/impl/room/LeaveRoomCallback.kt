/*
 * Receives the leave-room result. On success it removes the room's sessions from the registry,
 * resets the published room info to a default RoomInfo and notifies the handler. On error it logs
 * and forwards the failure.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo

internal class LeaveRoomCallback(
    private val roomManager: RoomListStoreImpl,
    private val handler: CompletionHandler?,
) : TUIRoomDefine.ActionCallback {
    override fun onSuccess() {
        roomManager.logger.sendLog(0, "leaveRoom onSuccess")
        // Drop this room's participant stores from the registry and reset their request state.
        RoomSessionRegistry.instance.removeRoom(roomManager.roomInfo.value.roomID)
        // This reset must come after removeRoom, because removeRoom reads the roomID from this
        // same value.
        roomManager.roomInfo.value = RoomInfo()
        handler?.onSuccess()
    }

    override fun onError(
        error: TUICommonDefine.Error,
        message: String,
    ) {
        roomManager.logger.sendLog(2, "leaveRoom onError: $error, $message")
        handler?.onFailure(error.value, message)
    }

}
