/*
 * Callable that reports to the listener, through onAllDevicesDisabled with
 * DeviceType.SCREEN_SHARE, the stored enabled flag and the roomUser read from the store's
 * eventHelper when invoked.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class ScreenShareDisabledNotifier(
    private val enabled: Boolean,
    private val state: RoomParticipantStoreImpl,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onAllDevicesDisabled(DeviceType.SCREEN_SHARE, enabled, state.eventHelper.roomUser)
    }
}
