/*
 * Selects which kind of message list a MessageListStore instance holds.
 */
package io.trtc.tuikit.atomicxcore.api.message

enum class MessageListType {
    HISTORY,
    PINNED,
    REPLIED,
    MERGED
}
