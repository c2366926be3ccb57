package io.trtc.tuikit.atomicxcore.impl.live

/**
 * Listener for room leave notifications.
 */
internal abstract class RoomLeaveListener {
    /**
     * Called before leaving the room.
     */
    abstract fun onWillLeaveRoom(liveID: String)

    /**
     * Called after leaving the room.
     */
    open fun onDidLeaveRoom(liveID: String) {
        // Default empty implementation
    }
}
