package io.trtc.tuikit.atomicxcore.api.live

/**
 * Host-side callbacks for guest applications and invitations. Every method has an empty default,
 * so subclasses override only the events they handle.
 */
abstract class HostListener {
    /**
     * Receive mic application
     */
    open fun onGuestApplicationReceived(guestUser: LiveUserInfo) {}

    /**
     * The audience has canceled the mic application
     */
    open fun onGuestApplicationCancelled(guestUser: LiveUserInfo) {}

    /**
     * The mic application has been processed by another host
     */
    open fun onGuestApplicationProcessedByOtherHost(guestUser: LiveUserInfo, hostUser: LiveUserInfo) {}

    /**
     * The invited guest responded
     */
    open fun onHostInvitationResponded(isAccept: Boolean, guestUser: LiveUserInfo) {}

    /**
     * The invited guest did not respond in time
     */
    open fun onHostInvitationNoResponse(guestUser: LiveUserInfo, reason: NoResponseReason) {}
}
