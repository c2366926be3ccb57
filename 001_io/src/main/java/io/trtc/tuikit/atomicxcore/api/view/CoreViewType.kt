package io.trtc.tuikit.atomicxcore.api.view

/**
 * Core view type
 */
enum class CoreViewType {
    /**
     * Playback view
     */
    PLAY_VIEW,

    /**
     * Push view
     */
    PUSH_VIEW
}
