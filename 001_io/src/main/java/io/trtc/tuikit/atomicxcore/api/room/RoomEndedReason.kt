package io.trtc.tuikit.atomicxcore.api.room

/**
 * Cause for ending the room
 *
 */
enum class RoomEndedReason(val value: Int) {
    /**
     * The room is ended by the room owner
     *
     */
    BY_OWNER(1),

    /**
     * The room is ended by the server
     *
     */
    BY_SERVER(2)
}
