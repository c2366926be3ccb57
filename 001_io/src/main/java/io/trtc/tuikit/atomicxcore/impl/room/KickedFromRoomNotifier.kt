/*
 * Callable that translates the engine's kicked-out reason into the API's KickedOutOfRoomReason and
 * passes it, with the stored message unchanged, to the listener's onKickedFromRoom. For example,
 * NETWORK_DISCONNECTED reaches the listener as CONNECTION_TIMEOUT.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.KickedOutOfRoomReason
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

class KickedFromRoomNotifier(
    private val reason: TUIRoomDefine.KickedOutOfRoomReason,
    private val message: String,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        // Used as an expression with no else branch, this when must name every engine reason
        // constant, so a constant added to the engine enum stops this from compiling until it is
        // mapped here.
        val kickedReason = when (reason) {
            TUIRoomDefine.KickedOutOfRoomReason.BY_ADMIN -> KickedOutOfRoomReason.KICKED_BY_ADMIN
            TUIRoomDefine.KickedOutOfRoomReason.BY_LOGGED_ON_OTHER_DEVICE -> KickedOutOfRoomReason.REPLACED_BY_ANOTHER_DEVICE
            TUIRoomDefine.KickedOutOfRoomReason.BY_SERVER -> KickedOutOfRoomReason.KICKED_BY_SERVER
            TUIRoomDefine.KickedOutOfRoomReason.NETWORK_DISCONNECTED -> KickedOutOfRoomReason.CONNECTION_TIMEOUT
            TUIRoomDefine.KickedOutOfRoomReason.JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE -> KickedOutOfRoomReason.INVALID_STATUS_ON_RECONNECT
            TUIRoomDefine.KickedOutOfRoomReason.COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT -> KickedOutOfRoomReason.ROOM_LIMIT_EXCEEDED
        }
        listener.onKickedFromRoom(kickedReason, message)
    }
}
