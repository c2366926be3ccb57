/*
 * Settles an end-room request: on success it drops the room's session and resets roomInfo to a
 * default RoomInfo before telling the handler; on error it only logs and passes the engine's code
 * and message on.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo

internal class EndRoomCallback(
    private val roomManager: RoomListStoreImpl,
    private val handler: CompletionHandler?,
) : TUIRoomDefine.ActionCallback {
    override fun onSuccess() {
        roomManager.logger.sendLog(0, "endRoom onSuccess")
        // Must run before the reset below, which replaces roomInfo and with it the roomID.
        RoomSessionRegistry.instance.removeRoom(roomManager.roomInfo.value.roomID)
        roomManager.roomInfo.value = RoomInfo()
        handler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        roomManager.logger.sendLog(2, "endRoom onError: $error, $message")
        handler?.onFailure(error.value, message)
    }
}
