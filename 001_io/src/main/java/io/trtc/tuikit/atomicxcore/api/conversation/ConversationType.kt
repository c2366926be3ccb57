package io.trtc.tuikit.atomicxcore.api.conversation

/**
 * Conversation type.
 */
enum class ConversationType {
    /// unknown conversation type
    UNKNOWN,

    /// C2C chat
    C2C,

    /// group chat
    GROUP
}
