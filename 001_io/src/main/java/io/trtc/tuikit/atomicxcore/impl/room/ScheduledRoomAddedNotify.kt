/*
 * Holds one scheduled room's info and, when invoked with a list listener, passes it to
 * onAddedToScheduledRoom.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomListListener

internal class ScheduledRoomAddedNotify(
    private val roomInfo: RoomInfo
) : (RoomListListener) -> Unit {

    override fun invoke(listener: RoomListListener) {
        listener.onAddedToScheduledRoom(roomInfo)
    }
}
