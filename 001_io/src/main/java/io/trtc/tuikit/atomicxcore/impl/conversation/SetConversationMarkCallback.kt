/*
 * On success hasCustomMark is turned on for the entry whose ID matches, before the caller's
 * handler runs, so observers of the store and the handler see the same state. On failure the list
 * is left alone and a null message becomes "Unknown error".
 */
package io.trtc.tuikit.atomicxcore.impl.conversation

import com.tencent.imsdk.v2.V2TIMCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class SetConversationMarkCallback(
        private val store: ConversationListStoreImpl,
        private val completionHandler: CompletionHandler?,
        private val conversationId: String
) : V2TIMCallback {
    override fun onSuccess() {
        store.conversations.value =
                store.conversations.value.map { conv ->
                    if (conv.conversationID == conversationId) {
                        conv.copy(hasCustomMark = true)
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
