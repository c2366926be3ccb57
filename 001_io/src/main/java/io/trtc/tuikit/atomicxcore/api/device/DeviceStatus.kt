/*
 * On/off status with integer codes 0 and 1, used for the microphone, camera and screen.
 */
package io.trtc.tuikit.atomicxcore.api.device

enum class DeviceStatus(val value: Int) {
    OFF(0),
    ON(1)
}
