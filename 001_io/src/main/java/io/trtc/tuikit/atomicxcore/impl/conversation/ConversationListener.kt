/*
 * Keeps the store's conversation list and unread total in line with SDK push events. New and
 * changed conversations share one upsert path, deletions filter the list by ID, and the unread
 * total is copied straight across.
 */
package io.trtc.tuikit.atomicxcore.impl.conversation

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener

class ConversationListener(
        private val store: ConversationListStoreImpl
) : V2TIMConversationListener() {

    override fun onNewConversation(conversationList: MutableList<V2TIMConversation>) {
        upsertConversations(conversationList)
    }

    override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>) {
        upsertConversations(conversationList)
    }

    override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {
        store.totalUnreadCount.value = totalUnreadCount
    }

    override fun onConversationDeleted(conversationIDList: MutableList<String>) {
        // IDs that are not in the list are ignored, and each matching entry is dropped wherever it
        // sits.
        store.conversations.value =
                store.conversations.value.filterNot { conv ->
                    conversationIDList.contains(conv.conversationID)
                }
    }

    // Replaces known conversations in place, appends new ones, then re-sorts the whole list.
    private fun upsertConversations(list: List<V2TIMConversation>) {
        list.forEach { newConv ->
            val idx = store.conversations.value.indexOfFirst { it.conversationID == newConv.conversationID }
            if (idx != -1) {
                val updated = store.conversations.value.toMutableList()
                updated[idx] = ConversationListStoreImpl.toConversationInfo(newConv)
                store.conversations.value = updated
            } else {
                store.conversations.value = store.conversations.value + ConversationListStoreImpl.toConversationInfo(newConv)
            }
        }
        // For a store of [A, B] and a batch [B2, C], the list goes to [A, B2], then [A, B2, C],
        // and only this sort sets the final order.
        store.conversations.value = store.conversations.value.sortedWith(ConversationOrderKeyComparator())
    }
}
