/*
 * When invoked, removes the invitation matching this device type and ID from the owner's
 * requestStore; it sets no other state.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

internal class DeviceStateSetter(
    private val owner: RoomParticipantStoreImpl,
    private val deviceId: String,
    private val deviceType: DeviceType
) : () -> Unit {
    override fun invoke() {
        owner.requestStore.removeInvitation(deviceType, deviceId)
    }
}
