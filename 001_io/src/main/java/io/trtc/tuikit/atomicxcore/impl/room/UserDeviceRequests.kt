package io.trtc.tuikit.atomicxcore.impl.room

/**
 * The default creates a fresh map per instance, but copy() shares the same map.
 */
internal data class UserDeviceRequests(
    val userId: String,
    val deviceRequests: MutableMap<String, UserDeviceRequest> = mutableMapOf()
)
