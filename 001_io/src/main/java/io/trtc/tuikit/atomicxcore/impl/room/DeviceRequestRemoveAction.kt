/*
 * Deferred step that, when invoked, removes the request for the given user and device from the
 * request store.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

internal class DeviceRequestRemoveAction(private val manager: RoomParticipantStoreImpl, private val userID: String, private val device: DeviceType): () -> Unit {
    override fun invoke() {
        manager.requestStore.removeRequest(device, userID)
    }
}
