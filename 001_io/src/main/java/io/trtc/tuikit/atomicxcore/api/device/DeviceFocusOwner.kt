/*
 * Which feature holds device focus: a call, a live session, or none.
 */
package io.trtc.tuikit.atomicxcore.api.device

enum class DeviceFocusOwner {
    CALL,
    LIVE,
    NONE;
}
