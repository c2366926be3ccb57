/*
 * Invoked once per RoomLeaveListener, it calls that listener's onWillLeaveRoom with the held room
 * ID.
 */
package io.trtc.tuikit.atomicxcore.impl.live

internal class WillLeaveRoomNotifier(private val roomId: String) : ((RoomLeaveListener) -> Unit) {
    override fun invoke(listener: RoomLeaveListener) {
        listener.onWillLeaveRoom(roomId)
    }
}
