/*
 * Holds a room ID and an engine dismissal reason and, when invoked with a list listener, reports
 * that room as ended.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.RoomDismissedReason

import io.trtc.tuikit.atomicxcore.api.room.RoomEndedReason
import io.trtc.tuikit.atomicxcore.api.room.RoomListListener

// ========== 普通房间回调 ==========

class RoomEndedNotify(
    private val roomId: String,
    private val reason: RoomDismissedReason
) : (RoomListListener) -> Unit {

    override fun invoke(listener: RoomListListener) {
        // Maps each engine reason to its same-named API reason: BY_OWNER to BY_OWNER, BY_SERVER to
        // BY_SERVER.
        val endedReason = when (reason) {
            RoomDismissedReason.BY_OWNER -> RoomEndedReason.BY_OWNER
            RoomDismissedReason.BY_SERVER -> RoomEndedReason.BY_SERVER
        }
        listener.onRoomEnded(roomId, endedReason)
    }
}
