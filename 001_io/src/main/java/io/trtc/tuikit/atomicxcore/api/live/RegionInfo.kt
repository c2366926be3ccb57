/*
 * Mutable rectangle with position, size and z-order, every field zero by default.
 */
package io.trtc.tuikit.atomicxcore.api.live

data class RegionInfo(
    var x: Int = 0,
    var y: Int = 0,
    var w: Int = 0,
    var h: Int = 0,
    var zorder: Int = 0
)
