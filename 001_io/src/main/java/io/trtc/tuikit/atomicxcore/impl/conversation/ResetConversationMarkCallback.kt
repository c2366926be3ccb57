/*
 * On success the matching conversation's unreadCount is set to 0 in the store's list, while other
 * entries and an unknown ID leave it unchanged, and then the handler is told. A failure reaches
 * only the handler, with a null message replaced by "Unknown error".
 */
package io.trtc.tuikit.atomicxcore.impl.conversation

import com.tencent.imsdk.v2.V2TIMCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class ResetConversationMarkCallback(
        private val store: ConversationListStoreImpl,
        private val completionHandler: CompletionHandler?,
        private val conversationId: String
) : V2TIMCallback {
    override fun onSuccess() {
        store.conversations.value =
                store.conversations.value.map { conv ->
                    if (conv.conversationID == conversationId) {
                        conv.copy(unreadCount = 0)
                    } else {
                        conv
                    }
                }
        completionHandler?.onSuccess()
    }

    override fun onError(code: Int, s: String?) {
        completionHandler?.onFailure(code, s ?: "Unknown error")
    }
}
