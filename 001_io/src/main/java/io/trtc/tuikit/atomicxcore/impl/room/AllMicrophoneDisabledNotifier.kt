/*
 * Microphone counterpart of the camera notifier: invoking it calls onAllDevicesDisabled with
 * MICROPHONE, the stored flag and eventHelper.roomUser, which is read when invoke runs rather than
 * at construction.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class AllMicrophoneDisabledNotifier(
    private val disabled: Boolean,
    private val store: RoomParticipantStoreImpl
) : (@JvmSuppressWildcards RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onAllDevicesDisabled(
            DeviceType.MICROPHONE, disabled, store.eventHelper.roomUser
        )
    }
}
