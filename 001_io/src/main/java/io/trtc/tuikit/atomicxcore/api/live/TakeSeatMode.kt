/*
 * Lists the two seat modes, FREE and APPLY.
 */
package io.trtc.tuikit.atomicxcore.api.live

/**
 * Seat mode
 */
enum class TakeSeatMode {
    FREE,
    APPLY
}
