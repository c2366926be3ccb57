package io.trtc.tuikit.atomicxcore.api.live

/**
 * Compare by value where a numeric code is expected; CONNECTED is 0 and DISCONNECTED is 1.
 */
enum class CoHostStatus(val value: Int) {

    /**
     * User is already in Co-Host scenario.
     */
    CONNECTED(0),

    /**
     * User is not in Co-Host scenario.
     */
    DISCONNECTED(1);
}
