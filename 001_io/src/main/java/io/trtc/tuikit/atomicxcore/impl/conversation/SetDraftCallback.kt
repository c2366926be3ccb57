/*
 * Stores the draft text locally once the SDK accepts it. Only the entry with the matching ID has
 * its draft replaced by draftText, and then the handler is notified.
 */
package io.trtc.tuikit.atomicxcore.impl.conversation

import com.tencent.imsdk.v2.V2TIMCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class SetDraftCallback(
        private val store: ConversationListStoreImpl,
        private val completionHandler: CompletionHandler?,
        private val conversationId: String,
        private val draftText: String
) : V2TIMCallback {

    override fun onSuccess() {
        store.conversations.value =
                store.conversations.value.map { conv ->
                    if (conv.conversationID == conversationId) {
                        conv.copy(draft = draftText)
                    } else {
                        conv
                    }
                }
        completionHandler?.onSuccess()
    }

    override fun onError(code: Int, s: String?) {
        // Errors leave the local draft as it was, so the list keeps showing the previous draft.
        completionHandler?.onFailure(code, s ?: "Unknown error")
    }
}
