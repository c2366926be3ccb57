/*
 * Stateless singleton that tells a seat listener the local microphone was closed by an admin.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.LiveSeatListener

internal object LocalMicClosedNotifier : (LiveSeatListener) -> Unit {
    override fun invoke(listener: LiveSeatListener) {
        listener.onLocalMicrophoneClosedByAdmin()
    }
}
