/*
 * Handles a follow-on page of conversations. The page is converted, sorted on its own and appended
 * after the entries already in the store, and the paging state is advanced from the result.
 */
package io.trtc.tuikit.atomicxcore.impl.conversation

import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class LoadMoreConversationsCallback(
        private val completionHandler: CompletionHandler?,
        private val store: ConversationListStoreImpl
) : V2TIMValueCallback<Any?> {

    override fun onError(i: Int, s: String?) {
        completionHandler?.onFailure(i, s ?: "Unknown error")
    }

    override fun onSuccess(o: Any?) {
        val result = o as V2TIMConversationResult?
        if (result != null) {
            val newInfos = result.conversationList
                .map { ConversationListStoreImpl.toConversationInfo(it) }
                .sortedWith(ConversationOrderKeyDescComparator())
            // The combined list is not re-sorted, so the order across page boundaries comes from
            // the order in which pages arrive.
            store.conversations.value = store.conversations.value + newInfos
            store.hasMore.value = !result.isFinished
            store.cursor = result.nextSeq.toUInt()
            completionHandler?.onSuccess()
        }
    }
}
