package io.trtc.tuikit.atomicxcore.api.live

import kotlinx.coroutines.flow.StateFlow

/**
 * CoGuest (link mic) state.
 */
data class CoGuestState(
    /**
     * Connected seat users.
     */
    val connected: StateFlow<List<SeatUserInfo>>,
    
    /**
     * Invited users.
     */
    val invitees: StateFlow<List<LiveUserInfo>>,
    
    /**
     * Applicants.
     */
    val applicants: StateFlow<List<LiveUserInfo>>,
    
    /**
     * Candidate users.
     */
    val candidates: StateFlow<List<LiveUserInfo>>
)
