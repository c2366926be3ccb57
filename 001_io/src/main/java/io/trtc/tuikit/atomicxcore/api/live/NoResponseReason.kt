/*
 * Two no-response reasons, carrying integer codes 0 and 1.
 */
package io.trtc.tuikit.atomicxcore.api.live

enum class NoResponseReason(val value: Int) {
    TIMEOUT(0),
    ALREADY_SEATED(1)
}
