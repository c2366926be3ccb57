package io.trtc.tuikit.atomicxcore.api.live

/// Device control policy.
enum class DeviceControlPolicy(val value: Int) {
    /// Only unlock the host or administrator's device requests
    UNLOCK_ONLY(1)
}
