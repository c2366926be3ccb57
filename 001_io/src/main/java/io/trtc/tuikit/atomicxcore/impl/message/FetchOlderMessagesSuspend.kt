/*
 * Suspends on the SDK history call, then writes the page into listRef in reversed order. It
 * returns the page unchanged, in the SDK's order, as a Result. Errors surface as Result.failure
 * through runCatching.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchOption
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchOlderMessagesSuspend(
    manager: MessageListStoreImpl,
    getOption: V2TIMMessageListGetOption,
    listRef: Ref.ObjectRef<List<V2TIMMessage>?>,
    fetchOption: MessageFetchOption,
): Result<List<V2TIMMessage>> = runCatching {
    val messages = suspendCancellableCoroutine<List<V2TIMMessage>> { cont ->
        V2TIMManager.getMessageManager().getHistoryMessageList(
            getOption,
            ValueCallbackContinuation(cont),
        )
    }
    // The reference gets the reversed order; the result keeps the SDK's order.
    listRef.element = messages.reversed()
    // Reversing keeps the size, so this is the page length against pageCount: 5 of 20 clears
    // hasMoreOlder.
    if (listRef.element!!.size < fetchOption.pageCount) {
        manager.hasMoreOlder.value = false
    }
    messages
}
