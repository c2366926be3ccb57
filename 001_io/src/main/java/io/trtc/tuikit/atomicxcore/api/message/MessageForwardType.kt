/*
 * Chooses whether forwarded messages go out singly or merged together.
 */
package io.trtc.tuikit.atomicxcore.api.message

enum class MessageForwardType {
    SINGLE,
    MERGE
}
