/*
 * Reasons for removal from a live, each with a fixed Int from 0 to 5.
 */
package io.trtc.tuikit.atomicxcore.api.live

enum class LiveKickedOutReason(val value: Int) {
    BY_ADMIN(0),
    BY_LOGGED_ON_OTHER_DEVICE(1),
    BY_SERVER(2),
    FOR_NETWORK_DISCONNECTED(3),
    FOR_JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE(4),
    FOR_COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT(5),
}
