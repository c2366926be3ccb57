/*
 * Device capture error kinds with integer codes, zero meaning no error.
 */
package io.trtc.tuikit.atomicxcore.api.device

enum class DeviceError(val value: Int) {
    NO_ERROR(0x0),

    NO_DEVICE_DETECTED(0x1),

    NO_SYSTEM_PERMISSION(0x2),

    NOT_SUPPORT_CAPTURE(0x3),

    OCCUPIED_ERROR(0x4),

    UNKNOWN_ERROR(0x5);
}
