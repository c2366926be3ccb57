/*
 * Merges one fetched conversation into the store's list. An existing entry with the same ID is
 * replaced, otherwise the conversation is appended, and in both cases the whole list is re-sorted.
 * The handler is told of success even when the SDK returns no conversation.
 */
package io.trtc.tuikit.atomicxcore.impl.conversation

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class GetConversationCallback(
        private val completionHandler: CompletionHandler?,
        private val store: ConversationListStoreImpl
) : V2TIMValueCallback<Any?> {

    override fun onError(i1: Int, s: String?) {
        completionHandler?.onFailure(i1, s ?: "Unknown error")
    }

    override fun onSuccess(o: Any?) {
        val conv = o as V2TIMConversation?
        if (conv != null) {
            val info = ConversationListStoreImpl.toConversationInfo(conv)
            val idx = store.conversations.value.indexOfFirst { it.conversationID == info.conversationID }
            if (idx != -1) {
                val list = store.conversations.value.toMutableList()
                list[idx] = info
                // Sorting after the replacement lets the updated entry move, since its order key
                // may have changed.
                store.conversations.value = list.sortedWith(ConversationOrderKeyReverseComparator())
            } else {
                store.conversations.value = (store.conversations.value + info).sortedWith(
                    ConversationOrderKeyStableComparator()
                )
            }
        }
        completionHandler?.onSuccess()
    }
}
