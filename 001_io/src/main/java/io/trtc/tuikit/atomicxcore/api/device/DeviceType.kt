/*
 * Enumerates the three device kinds with integer codes 0, 1 and 2.
 */
package io.trtc.tuikit.atomicxcore.api.device

enum class DeviceType(val value: Int) {
    MICROPHONE(0), CAMERA(1), SCREEN_SHARE(2),
}
