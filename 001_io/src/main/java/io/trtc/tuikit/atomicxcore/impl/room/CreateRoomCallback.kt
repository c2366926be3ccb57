/*
 * Turns the engine's create-room result into a join: success logs and then joins the same room
 * with the options' password, handing the caller's handler on, while failure logs and reports the
 * engine error code and message.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomOptions

internal class CreateRoomCallback(
    private val roomStore: RoomListStoreImpl,
    private val roomID: String,
    private val options: RoomOptions,
    private val handler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {
    override fun onSuccess() {
        roomStore.logger.sendLog(0, "createRoom onSuccess")
        roomStore.joinRoom(roomID, options.password, handler)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        roomStore.logger.sendLog(2, "createRoom onError: $error, $message")
        handler?.onFailure(error.value, message)
    }
}
