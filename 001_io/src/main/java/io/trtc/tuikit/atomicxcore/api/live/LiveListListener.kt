/*
 * Both callbacks default to no-ops, so subclasses override only the events they need.
 */
package io.trtc.tuikit.atomicxcore.api.live

abstract class LiveListListener {
    open fun onLiveEnded(liveID: String, reason: LiveEndedReason, message: String) {}
    open fun onKickedOutOfLive(liveID: String, reason: LiveKickedOutReason, message: String) {}
}
