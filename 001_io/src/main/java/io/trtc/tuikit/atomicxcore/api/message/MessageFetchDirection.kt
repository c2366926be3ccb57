/*
 * Names which side of an anchor point a history fetch reads: older, newer or both.
 */
package io.trtc.tuikit.atomicxcore.api.message

enum class MessageFetchDirection {
    OLDER,
    NEWER,
    BOTH
}
