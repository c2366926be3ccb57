package io.trtc.tuikit.atomicxcore.api.live

/**
 * The default does nothing. totalLikesReceived is the room-wide total, not a per-message count.
 */
abstract class LikeListener {
    /**
     * Receive like messages
     *
     * @param liveID Room ID
     * @param totalLikesReceived Total number of likes received in the current room
     * @param sender The user who sent the like
     */
    open fun onReceiveLikesMessage(liveID: String, totalLikesReceived: Long, sender: LiveUserInfo) {}
}
