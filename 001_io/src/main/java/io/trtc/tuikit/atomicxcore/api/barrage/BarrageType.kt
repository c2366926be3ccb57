/*
 * Message kinds, each with a fixed integer code: TEXT 0, CUSTOM 1.
 */
package io.trtc.tuikit.atomicxcore.api.barrage

enum class BarrageType(
    val value: Int
) {
    TEXT(0),
    CUSTOM(1)
}
