/*
 * Suspends until the SDK history call answers through ValueCallbackContinuation, then returns the
 * page as a Result. runCatching turns a thrown failure into Result.failure.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchOption
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchNewerMessagesSuspend(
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
    // Reached only on success, so a failed call leaves listRef with its earlier value.
    listRef.element = messages
    // A page smaller than pageCount marks that no newer messages remain.
    if (messages.size < fetchOption.pageCount) {
        manager.hasMoreNewer.value = false
    }
    messages
}
