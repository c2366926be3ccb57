/*
 * Handles the first page of a conversation load. The page replaces the store's list outright, and
 * the paging state is set from the result for later loads.
 */
package io.trtc.tuikit.atomicxcore.impl.conversation

import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class LoadConversationsCallback(
        private val completionHandler: CompletionHandler?,
        private val store: ConversationListStoreImpl
) : V2TIMValueCallback<Any?> {

    override fun onError(i: Int, s: String?) {
        completionHandler?.onFailure(i, s ?: "Unknown error")
    }

    override fun onSuccess(o: Any?) {
        val result = o as V2TIMConversationResult?
        if (result != null) {
            val infos = result.conversationList
                .map { ConversationListStoreImpl.toConversationInfo(it) }
                .sortedWith(ConversationOrderKeyDescComparator())
            store.conversations.value = infos
            // When isFinished is true there is no further page, so hasMore becomes false. nextSeq
            // is kept as the cursor for the next request.
            store.hasMore.value = !result.isFinished
            store.cursor = result.nextSeq.toUInt()
            completionHandler?.onSuccess()
        }
    }
}
