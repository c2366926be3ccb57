/*
 * Holds a live ID, a kick-out reason and a message. When applied to a LiveListListener, it passes
 * all three unchanged to onKickedOutOfLive without logging.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.LiveKickedOutReason
import io.trtc.tuikit.atomicxcore.api.live.LiveListListener

/**
 * Notifier for LiveListListener.onKickedOutOfLive
 */
internal class KickedOutNotifier(
    private val liveId: String,
    private val reason: LiveKickedOutReason,
    private val message: String
) : (LiveListListener) -> Unit {
    override fun invoke(listener: LiveListListener) {
        listener.onKickedOutOfLive(liveId, reason, message)
    }
}
