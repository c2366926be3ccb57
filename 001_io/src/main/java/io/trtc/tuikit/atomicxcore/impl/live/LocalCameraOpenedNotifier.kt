/*
 * Stateless singleton that tells a seat listener the local camera was opened by an admin, always
 * with the UNLOCK_ONLY policy.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.DeviceControlPolicy
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatListener

internal object LocalCameraOpenedNotifier : (LiveSeatListener) -> Unit {
    override fun invoke(listener: LiveSeatListener) {
        listener.onLocalCameraOpenedByAdmin(DeviceControlPolicy.UNLOCK_ONLY)
    }
}
