/*
 * Holds a room ID and, when applied to a RoomLeaveListener, passes it to onWillLeaveRoom.
 */
package io.trtc.tuikit.atomicxcore.impl.live

/**
 * Notifier for RoomLeaveListener.onWillLeaveRoom
 */
internal class WillLeaveRoomNotifier2(
    private val roomId: String
) : (RoomLeaveListener) -> Unit {
    override fun invoke(listener: RoomLeaveListener) {
        listener.onWillLeaveRoom(roomId)
    }
}
