/*
 * Callable that tells a listener the camera was closed, passing the roomUser read from the store's
 * eventHelper at the moment it is invoked.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class CameraClosedNotifier(
    private val state: RoomParticipantStoreImpl,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onParticipantDeviceClosed(DeviceType.CAMERA, state.eventHelper.roomUser)
    }
}
