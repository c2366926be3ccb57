/*
 * Holds one scheduled room's info and, when invoked with a list listener, reports that room as
 * starting soon.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomListListener

internal class ScheduledRoomStartingNotify(
    private val roomInfo: RoomInfo
) : (RoomListListener) -> Unit {

    override fun invoke(listener: RoomListListener) {
        listener.onScheduledRoomStartingSoon(roomInfo)
    }
}
