/*
 * Behaves the same as ClearHistoryCallback. A successful clear publishes
 * onConversationHistoryMessageCleared with the ID under the key conversationID before the caller's
 * handler fires. An error reaches only the handler.
 */
package io.trtc.tuikit.atomicxcore.impl.conversation

import com.tencent.imsdk.v2.V2TIMCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher

class ClearHistoryCallbackAlt(
        private val conversationId: String,
        private val completionHandler: CompletionHandler?
) : V2TIMCallback {
    override fun onSuccess() {
        EventDispatcher.publish(
                "onConversationHistoryMessageCleared",
                mapOf("conversationID" to conversationId)
        )
        completionHandler?.onSuccess()
    }

    override fun onError(code: Int, desc: String) {
        completionHandler?.onFailure(code, desc)
    }
}
