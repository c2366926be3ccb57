/*
 * Declares the actions taken on existing messages: deleting, recalling, pinning, emoji reactions,
 * read receipts and forwarding. The companion create returns a MessageActionStoreImpl. Each action
 * reports back through an optional CompletionHandler that defaults to null, so callers can omit
 * it.
 */
package io.trtc.tuikit.atomicxcore.api.message

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.message.MessageActionStoreImpl

abstract class MessageActionStore {

    abstract fun deleteMessage(message: MessageInfo, completion: CompletionHandler? = null)
    abstract fun recallMessage(message: MessageInfo, completion: CompletionHandler? = null)
    /**
     * pin set to true pins the message and false unpins it.
     */
    abstract fun pinMessage(message: MessageInfo, pin: Boolean, completion: CompletionHandler? = null)

    abstract fun addEmojiMessage(message: MessageInfo, emojiID: String, completion: CompletionHandler? = null)
    abstract fun removeEmojiMessage(message: MessageInfo, emojiID: String, completion: CompletionHandler? = null)

    abstract fun sendMessageReadReceipt(messageList: List<MessageInfo>, completion: CompletionHandler? = null)

    /**
     * forwardType picks SINGLE or MERGE for sending messageList to the conversations in
     * conversationIDList.
     */
    abstract fun forwardMessages(
        messageList: List<MessageInfo>,
        forwardType: MessageForwardType,
        conversationIDList: List<String>,
        completion: CompletionHandler? = null
    )

    companion object {
        // JvmStatic lets Java callers write MessageActionStore.create() without going through
        // Companion.
        @JvmStatic
        fun create(): MessageActionStore {
            return MessageActionStoreImpl()
        }
    }
}
