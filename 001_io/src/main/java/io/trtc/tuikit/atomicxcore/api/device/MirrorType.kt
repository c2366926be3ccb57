/*
 * Mirroring modes accepted by switchMirror, carrying integer codes 0 through 2.
 */
package io.trtc.tuikit.atomicxcore.api.device

enum class MirrorType(val value: Int) {
    AUTO(0),
    ENABLE(1),
    DISABLE(2)
}
