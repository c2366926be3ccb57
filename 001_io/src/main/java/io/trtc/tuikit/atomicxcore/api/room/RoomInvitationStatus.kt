package io.trtc.tuikit.atomicxcore.api.room

/**
 * Invitation status
 */
enum class RoomInvitationStatus(val value: Int) {
    /** None */
    NONE(0),
    
    /** Pending */
    PENDING(1),
    
    /** Timeout */
    TIMEOUT(2),
    
    /** Rejected */
    REJECTED(3)
}
