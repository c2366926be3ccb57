/*
 * Network quality levels, each carrying an integer value from 0 to 6.
 */
package io.trtc.tuikit.atomicxcore.api.device

/** 网络质量等级 */
enum class NetworkQuality(val value: Int) {
    UNKNOWN(0),
    EXCELLENT(1),
    GOOD(2),
    POOR(3),
    BAD(4),
    VERY_BAD(5),
    DOWN(6)
}
