/*
 * Names the media variant to fetch with downloadMessageResource.
 */
package io.trtc.tuikit.atomicxcore.api.message

enum class MessageMediaFileType {
    THUMB_IMAGE,
    LARGE_IMAGE,
    ORIGINAL_IMAGE,
    VIDEO_SNAPSHOT,
    VIDEO,
    SOUND,
    FILE
}
