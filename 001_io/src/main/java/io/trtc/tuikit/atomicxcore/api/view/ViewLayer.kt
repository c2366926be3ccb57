/*
 * Two layers, foreground and background, passed to VideoViewAdapter view factories.
 */
package io.trtc.tuikit.atomicxcore.api.view

enum class ViewLayer {
    FOREGROUND,
    BACKGROUND
}
