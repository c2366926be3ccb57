package io.trtc.tuikit.atomicxcore.api.live

/**
 * Use value, not ordinal, as the numeric code: the values are 1, 600 and 601, while the ordinals
 * are 0, 1 and 2.
 */
enum class CoHostLayoutTemplate(val value: Int) {
    /**
     * Traditional host audio link microphone seat, supports 6 positions.
     */
    HOST_STATIC_VOICE_6V6(1),

    /**
     * Dynamic host audio/video link grid, audio/video link seats dynamically removed or added, based on grid layout.
     */
    HOST_DYNAMIC_GRID(600),

    /**
     * Dynamic ratio host audio/video link, audio/video link seats dynamically removed or added, 1v6 layout.
     */
    HOST_DYNAMIC_1V6(601);
}
