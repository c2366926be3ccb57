/*
 * A stateless function object that calls onLocalCameraClosedByAdmin on each listener it is given.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.LiveSeatListener

internal object LocalCameraClosedNotifier : (LiveSeatListener) -> Unit {
    override fun invoke(listener: LiveSeatListener) {
        listener.onLocalCameraClosedByAdmin()
    }
}
