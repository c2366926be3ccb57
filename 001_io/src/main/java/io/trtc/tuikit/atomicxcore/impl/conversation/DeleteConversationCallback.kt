/*
 * On success the deleted conversation is filtered out of the store's list before the handler runs,
 * and an ID not in the list leaves the list as it is. A null SDK message becomes "Unknown error".
 */
package io.trtc.tuikit.atomicxcore.impl.conversation

import com.tencent.imsdk.v2.V2TIMCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class DeleteConversationCallback(
        private val store: ConversationListStoreImpl,
        private val completionHandler: CompletionHandler?,
        private val conversationId: String
) : V2TIMCallback {
    override fun onSuccess() {
        store.conversations.value =
                store.conversations.value.filter { it.conversationID != conversationId }
        completionHandler?.onSuccess()
    }

    override fun onError(code: Int, s: String?) {
        completionHandler?.onFailure(code, s ?: "Unknown error")
    }
}
