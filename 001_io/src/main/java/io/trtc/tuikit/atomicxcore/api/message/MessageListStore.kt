/*
 * Abstract store holding one conversation's message list of a chosen type, with create returning
 * the implementation. Fetch and download calls report back through optional completion handlers,
 * while list contents are observed through messageListState.
 */
package io.trtc.tuikit.atomicxcore.api.message

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.message.MessageListStoreImpl

abstract class MessageListStore(
    open val conversationID: String,
    open val messageListType: MessageListType
) {
    abstract val messageListState: MessageListState

    abstract fun fetchMessageList(option: MessageFetchOption, completion: CompletionHandler? = null)

    abstract fun fetchMoreMessageList(direction: MessageFetchDirection, completion: CompletionHandler? = null)

    /**
     * Downloads one media variant of a message, chosen by resourceType.
     */
    abstract fun downloadMessageResource(message: MessageInfo, resourceType: MessageMediaFileType,
                                         completion: CompletionHandler? = null)

    companion object {
        @JvmStatic
        fun create(conversationID: String, messageListType: MessageListType): MessageListStore {
            return MessageListStoreImpl(conversationID, messageListType)
        }
    }
}
