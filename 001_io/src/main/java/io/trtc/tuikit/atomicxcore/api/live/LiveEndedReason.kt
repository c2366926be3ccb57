/*
 * Reasons a live session ended, each carrying its integer code, 1 or 2.
 */
package io.trtc.tuikit.atomicxcore.api.live

enum class LiveEndedReason(val value: Int) {
    ENDED_BY_HOST(1),
    ENDED_BY_SERVER(2)
}
