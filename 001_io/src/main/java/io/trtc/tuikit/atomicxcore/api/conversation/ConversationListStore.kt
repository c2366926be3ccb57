/*
 * Declares the conversation-list API: the companion factory builds the implementation, callers
 * read results through conversationListState, and every operation is fire-and-forget with an
 * optional completion callback that defaults to null. Only fetchConversationList takes a
 * ConversationFetchOption; fetchMoreConversationList takes none, so paging parameters cannot be
 * passed to it directly.
 */
package io.trtc.tuikit.atomicxcore.api.conversation

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.conversation.ConversationListStoreImpl

abstract class ConversationListStore {
    companion object {
        @JvmStatic
        fun create(): ConversationListStore = ConversationListStoreImpl()
    }

    abstract val conversationListState: ConversationListState

    /// Fetch conversation list.
    abstract fun fetchConversationList(option: ConversationFetchOption, completion: CompletionHandler? = null)

    /// Fetch more conversation list
    abstract fun fetchMoreConversationList(completion: CompletionHandler? = null)

    /**
     * Targets one conversation by its ID, unlike the list fetches above.
     */
    abstract fun fetchConversationInfo(conversationID: String, completion: CompletionHandler? = null)

    /// Pin or unpin conversation to top.
    abstract fun pinConversation(conversationID: String, pin: Boolean, completion: CompletionHandler? = null)

    /// Mute or unmute a conversation.
    abstract fun muteConversation(conversationID: String, mute: Boolean, completion: CompletionHandler? = null)

    /// Delete conversation
    abstract fun deleteConversation(conversationID: String, completion: CompletionHandler? = null)

    /// Set draft message for a conversation.
    abstract fun setConversationDraft(conversationID: String, draft: String?, completion: CompletionHandler? = null)

    /// Mark a conversation as unread or read.
    abstract fun markConversationUnread(conversationID: String, unread: Boolean, completion: CompletionHandler? = null)

    abstract fun clearConversationMessages(conversationID: String, completion: CompletionHandler? = null)

    abstract fun clearConversationUnreadCount(conversationID: String, completion: CompletionHandler? = null)

    /**
     * Returns Unit, so a caller gets the count's outcome only through completion or the exposed
     * state, never as a return value.
     */
    abstract fun getConversationTotalUnreadCount(completion: CompletionHandler? = null)
}
