/*
 * Abstract API for sending messages into one conversation, where create returns the implementation
 * bound to the given conversation ID.
 */
package io.trtc.tuikit.atomicxcore.api.message

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.message.MessageInputStoreImpl

abstract class MessageInputStore(
    open val conversationID: String
) {
    abstract fun sendMessage(message: MessageInfo, completion: CompletionHandler? = null)

    companion object {
        // JvmStatic lets Java callers invoke create without naming Companion.
        @JvmStatic
        fun create(conversationID: String): MessageInputStore {
            return MessageInputStoreImpl(conversationID)
        }
    }
}
