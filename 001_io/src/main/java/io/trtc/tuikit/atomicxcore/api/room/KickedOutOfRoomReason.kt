package io.trtc.tuikit.atomicxcore.api.room

/**
 * Values run 0 to 5 in declaration order. Look up by value, not ordinal, so reordering constants
 * stays harmless.
 */
enum class KickedOutOfRoomReason(val value: Int) {
    /**
     * Kicked out of the room by an administrator.
     *
     */
    KICKED_BY_ADMIN(0),

    /**
     * Replaced by a login on another device.
     *
     */
    REPLACED_BY_ANOTHER_DEVICE(1),

    /**
     * Kicked out of the room by the server.
     *
     */
    KICKED_BY_SERVER(2),

    /**
     * The connection to the server timed out.
     *
     */
    CONNECTION_TIMEOUT(3),

    /**
     * The room status was invalid when reconnecting.
     *
     */
    INVALID_STATUS_ON_RECONNECT(4),

    /**
     * The number of rooms exceeds the limit.
     *
     */
    ROOM_LIMIT_EXCEEDED(5)
}
