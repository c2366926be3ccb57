/*
 * On success it broadcasts a history-cleared event with the conversation ID through
 * EventDispatcher, then tells the caller. The conversation list store is not touched here, and
 * errors pass through unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.conversation

import com.tencent.imsdk.v2.V2TIMCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher

class ClearHistoryCallback(
    private val conversationId: String,
    private val completionHandler: CompletionHandler?
) : V2TIMCallback {

    override fun onSuccess() {
        EventDispatcher.publish("onConversationHistoryMessageCleared", mapOf("conversationID" to conversationId))
        completionHandler?.onSuccess()
    }

    override fun onError(code: Int, desc: String) {
        completionHandler?.onFailure(code, desc)
    }
}
