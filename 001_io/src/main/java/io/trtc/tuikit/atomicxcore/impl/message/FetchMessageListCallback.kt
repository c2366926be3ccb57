/*
 * Turns an IM SDK history page into MessageInfo items and merges them into the store's messageList
 * flow. Older pages are reversed and placed before the current list, and newer pages are added
 * after it. A page shorter than pageCount clears the matching hasMore flag. The list and flag
 * changes both happen before handler.onSuccess, so the handler sees the updated state.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchDirection
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchOption
import io.trtc.tuikit.atomicxcore.impl.common.ImMessageConverter
import kotlinx.coroutines.flow.update

internal class FetchMessageListCallback(
    private val manager: MessageListStoreImpl,
    private val option: MessageFetchOption,
    private val handler: CompletionHandler,
) : V2TIMValueCallback<List<V2TIMMessage>> {
    override fun onError(code: Int, desc: String) {
        handler.onFailure(code, desc)
    }

    override fun onSuccess(msgs: List<V2TIMMessage>) {
        manager.messageList.update { current ->
            if (option.direction == MessageFetchDirection.OLDER) {
                // Reversing before prepending: msgs [c, b] with current [d] gives [b, c, d].
                val converted = msgs.reversed().map { ImMessageConverter.toMessageInfo(it) }
                converted + current
            } else {
                val converted = msgs.map { ImMessageConverter.toMessageInfo(it) }
                current + converted
            }
        }
        // A short page means that direction is used up: pageCount 20 with 7 returned sets the flag
        // to false, while a full page of 20 leaves it unchanged.
        if (msgs.size < option.pageCount) {
            if (option.direction == MessageFetchDirection.NEWER) {
                manager.hasMoreNewer.value = false
            } else {
                manager.hasMoreOlder.value = false
            }
        }
        handler.onSuccess()
    }
}
