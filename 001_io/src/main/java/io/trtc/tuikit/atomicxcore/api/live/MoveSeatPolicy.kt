/*
 * Three seat-move policies, each mapped to a fixed integer code from 0 to 2.
 */
package io.trtc.tuikit.atomicxcore.api.live

enum class MoveSeatPolicy(val value: Int) {
    ABORT_WHEN_OCCUPIED(0),
    FORCE_REPLACE(1),
    SWAP_POSITION(2)
}
