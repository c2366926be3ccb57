package io.trtc.tuikit.atomicxcore.api.live

/**
 * Guest-side callbacks for host invitations, applications and seat removal. Every method has an
 * empty default, so subclasses override only the events they need.
 */
abstract class GuestListener {
    /**
     * Received an invitation from the host
     */
    open fun onHostInvitationReceived(hostUser: LiveUserInfo) {}
    /**
     * The host has canceled the invitation
     */
    open fun onHostInvitationCancelled(hostUser: LiveUserInfo) {}
    /**
     * The host responded to the guest's application, with whether it was accepted
     */
    open fun onGuestApplicationResponded(isAccept: Boolean, hostUser: LiveUserInfo) {}
    /**
     * No timely response from hosts
     */
    open fun onGuestApplicationNoResponse(reason: NoResponseReason) {}
    /**
     * Being kicked off the seat
     */
    open fun onKickedOffSeat(seatIndex: Int, hostUser: LiveUserInfo) {}
}
