/*
 * Wraps an optional handler. On success it notifies the store with FETCH_MORE_MESSAGES before
 * forwarding. On failure it forwards the error and no change reason is sent.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageListChangeReason

internal class FetchMoreMessagesCompletion(
    private val manager: MessageListStoreImpl,
    private val handler: CompletionHandler?,
) : CompletionHandler {
    override fun onSuccess() {
        manager.notifyChangeReason(MessageListChangeReason.FETCH_MORE_MESSAGES)
        handler?.onSuccess()
    }

    override fun onFailure(code: Int, desc: String) {
        handler?.onFailure(code, desc)
    }
}
