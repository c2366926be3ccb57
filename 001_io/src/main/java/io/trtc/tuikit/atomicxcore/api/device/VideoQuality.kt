/*
 * Video resolution tiers from 360p to 1080p, carrying values 1 to 4.
 */
package io.trtc.tuikit.atomicxcore.api.device

/** 视频质量档位 */
enum class VideoQuality(val value: Int) {
    QUALITY_360P(1),
    QUALITY_540P(2),
    QUALITY_720P(3),
    QUALITY_1080P(4)
}
