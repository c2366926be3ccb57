package io.trtc.tuikit.atomicxcore.api.live

import kotlinx.coroutines.flow.StateFlow

/**
 * Each field is a StateFlow, so observers can read the current value and collect later changes.
 * The private candidates field is unreadable from outside, but as a constructor property it still
 * takes part in equals, hashCode and toString.
 */
data class CoHostState(
    /**
     * Link status
     *
     * See [CoHostStatus] for details.
     */
    val coHostStatus: StateFlow<CoHostStatus>,

    /**
     * Connected users list
     */
    val connected: StateFlow<List<SeatUserInfo>>,

    /**
     * Invitee list for sending invitations
     */
    val invitees: StateFlow<List<SeatUserInfo>>,

    /**
     * Application to join the Co-Host
     */
    val applicant: StateFlow<SeatUserInfo>,

    /**
     * Candidate users list
     */
    private val candidates: StateFlow<List<SeatUserInfo>>,
)
