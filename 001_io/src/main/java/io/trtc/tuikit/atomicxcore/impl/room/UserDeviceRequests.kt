/*
 * Groups one user ID with a UserDeviceRequest per DeviceType, empty by default.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

internal data class UserDeviceRequests(
    val userId: String,
    val deviceRequests: Map<DeviceType, UserDeviceRequest> = mutableMapOf()
)
