/*
 * Wraps a camera all-disabled flag in a function object; invoking it on a RoomParticipantListener
 * reports CAMERA, that flag and the store's current eventHelper.roomUser.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class AllCameraDisabledNotifier(
    private val disabled: Boolean,
    private val store: RoomParticipantStoreImpl
) : (@JvmSuppressWildcards RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onAllDevicesDisabled(
            DeviceType.CAMERA, disabled, store.eventHelper.roomUser
        )
    }
}
