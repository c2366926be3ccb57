/*
 * When invoked, removes the cachedRequests entry for this device type from the owner's
 * requestStore, whatever the device ID.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

internal class DeviceUnregisterAction(
    private val owner: RoomParticipantStoreImpl,
    private val deviceType: DeviceType
) : () -> Unit {
    override fun invoke() {
        owner.requestStore.cachedRequests.remove(deviceType)
    }
}
