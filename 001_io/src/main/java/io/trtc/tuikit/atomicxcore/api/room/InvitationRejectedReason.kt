package io.trtc.tuikit.atomicxcore.api.room

/**
 * Each reason is identified by its explicit value: REJECTED is 0, BUSY is 1.
 */
enum class InvitationRejectedReason(val value: Int) {
    /**
     * Reject the call.
     *
     */
    REJECTED(0),

    /**
     * Busy.
     *
     */
    BUSY(1)
}
