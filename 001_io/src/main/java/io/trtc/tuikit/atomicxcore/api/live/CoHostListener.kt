package io.trtc.tuikit.atomicxcore.api.live

/**
 * Host connection related callbacks
 *
 * - Applicant receive inviter related callback
 * - Inviter receive inviter related callback
 **/
abstract class CoHostListener {

    /**
     * All callbacks have empty default bodies, so a subclass overrides only the events it needs.
     */
    open fun onCoHostRequestReceived(inviter: SeatUserInfo, extensionInfo: String) {}

    /**
     * Only this callback takes a nullable invitee; the others always pass non-null users.
     */
    open fun onCoHostRequestCancelled(inviter: SeatUserInfo, invitee: SeatUserInfo?) {}

    open fun onCoHostRequestAccepted(invitee: SeatUserInfo) {}

    open fun onCoHostRequestRejected(invitee: SeatUserInfo) {}

    /**
     * A timeout carries both sides, so either party can tell which request expired.
     */
    open fun onCoHostRequestTimeout(inviter: SeatUserInfo, invitee: SeatUserInfo) {}

    open fun onCoHostUserJoined(userInfo: SeatUserInfo) {}

    open fun onCoHostUserLeft(userInfo: SeatUserInfo) {}

}
