/*
 * Labels which operation last changed a message list's contents.
 */
package io.trtc.tuikit.atomicxcore.api.message

enum class MessageListChangeReason {
    UNKNOWN,
    FETCH_MESSAGES,
    FETCH_MORE_MESSAGES,
    SEND_MESSAGE,
    RECV_MESSAGE,
    DELETE_MESSAGE
}
