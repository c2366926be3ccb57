package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.KickedOutOfRoomReason
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

/**
 * Maps the engine's kick reason to the public enum before calling the listener. The message is
 * passed through unchanged.
 */
class KickedFromRoomNotifier(
    private val reason: TUIRoomDefine.KickedOutOfRoomReason,
    private val message: String,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        // Because this when is used as an expression, it must cover every engine value. A new
        // engine reason stops compilation until it is mapped here.
        val kickedReason = when (reason) {
            TUIRoomDefine.KickedOutOfRoomReason.KICKED_BY_ADMIN -> KickedOutOfRoomReason.KICKED_BY_ADMIN
            TUIRoomDefine.KickedOutOfRoomReason.REPLACED_BY_ANOTHER_DEVICE -> KickedOutOfRoomReason.REPLACED_BY_ANOTHER_DEVICE
            TUIRoomDefine.KickedOutOfRoomReason.KICKED_BY_SERVER -> KickedOutOfRoomReason.KICKED_BY_SERVER
            TUIRoomDefine.KickedOutOfRoomReason.CONNECTION_TIMEOUT -> KickedOutOfRoomReason.CONNECTION_TIMEOUT
            TUIRoomDefine.KickedOutOfRoomReason.INVALID_STATUS_ON_RECONNECT -> KickedOutOfRoomReason.INVALID_STATUS_ON_RECONNECT
            TUIRoomDefine.KickedOutOfRoomReason.ROOM_LIMIT_EXCEEDED -> KickedOutOfRoomReason.ROOM_LIMIT_EXCEEDED
        }
        listener.onKickedFromRoom(kickedReason, message)
    }
}
