/*
 * Loads a page of messages on both sides of an anchor in the store's conversation and replaces the
 * store's message list with the joined result. run builds one SDK list option per direction with
 * buildOption, starts the older and newer fetches together in the given scope, then waits for
 * both. The pages are joined as older, anchor, newer and converted with ImMessageConverter. The
 * result is written to store.messageList, and only after that are the change reason sent and the
 * callback told of success. A failure is reported only when both sides fail.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchOption
import io.trtc.tuikit.atomicxcore.api.message.MessageFilterType
import io.trtc.tuikit.atomicxcore.api.message.MessageListChangeReason
import io.trtc.tuikit.atomicxcore.impl.common.ImMessageConverter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class FetchBothSidesJob(
    private val store: MessageListStoreImpl,
    private val option: MessageFetchOption,
    private val callback: FetchMessagesCompletion,
) {
    suspend fun run(scope: CoroutineScope) {
        val filterV2TIMTypes = mutableListOf<Int>().apply {
            if (option.filterType.contains(MessageFilterType.Image)) {
                add(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE)
            }
            if (option.filterType.contains(MessageFilterType.Video)) {
                add(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO)
            }
        }
        // An image or video filter switches both directions to local-store lookups, and with no
        // filter the cloud variants are used. Example: a filterType holding only Image gives
        // [IMAGE] with LOCAL_OLDER here and LOCAL_NEWER below.
        val getType = if (filterV2TIMTypes.isNotEmpty()) {
            V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG
        } else {
            V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG
        }

        // Both sides run at once. Each side returns a Result, so a failing side does not throw out
        // of the deferred and the other side's page can still be used. The older page comes back
        // oldest first through olderRef.
        val olderRef = Ref.ObjectRef<List<V2TIMMessage>?>()
        val olderDeferred = scope.async {
            fetchOlderMessagesSuspend(store, buildOption(filterV2TIMTypes, getType), olderRef, option)
        }

        val newerGetType = if (filterV2TIMTypes.isNotEmpty()) {
            V2TIMMessageListGetOption.V2TIM_GET_LOCAL_NEWER_MSG
        } else {
            V2TIMMessageListGetOption.V2TIM_GET_CLOUD_NEWER_MSG
        }

        val newerDeferred = scope.async {
            fetchNewerMessagesSuspend(store, buildOption(filterV2TIMTypes, newerGetType), Ref.ObjectRef(), option)
        }

        val olderResult = olderDeferred.await()
        val newerResult = newerDeferred.await()

        // If only one side failed, its page is simply left out below and the call still succeeds.
        if (olderResult.isFailure && newerResult.isFailure) {
            val olderMsg = olderResult.exceptionOrNull()?.message ?: "Unknown"
            val newerMsg = newerResult.exceptionOrNull()?.message ?: "Unknown"
            callback.onFailure(
                6005,
                "Failed to fetch messages from both sides. Older error: $olderMsg, Newer error: $newerMsg"
            )
            return
        }

        val resultList = mutableListOf<V2TIMMessage>().apply {
            if (olderResult.isSuccess) {
                addAll(olderRef.element ?: emptyList())
            }
            // Put the anchor message between both pages, or drop the last older one when there is none
            option.message?.rawMessage?.let { add(it) } ?: if (isNotEmpty()) removeAt(size - 1) else Unit
            if (newerResult.isSuccess) {
                addAll(newerResult.getOrDefault(emptyList()))
            }
        }

        // The whole list is replaced, not merged with the entries shown before.
        store.messageList.value = resultList.map { ImMessageConverter.toMessageInfo(it) }
        store.notifyChangeReason(MessageListChangeReason.FETCH_MESSAGES)
        callback.onSuccess()
    }

    private fun buildOption(
        filterV2TIMTypes: List<Int>,
        getType: Int,
    ): V2TIMMessageListGetOption {
        val convId = store.conversationID
        return V2TIMMessageListGetOption().apply {
            // For "group_abc" this gives groupID "abc" and userID null, and an ID with neither
            // prefix leaves both null.
            groupID = if (convId.startsWith("group_")) convId.replaceFirst("group_", "") else null
            userID = if (convId.startsWith("c2c_")) convId.replaceFirst("c2c_", "") else null
            count = option.pageCount
            // A given anchor message takes precedence, and messageSeq is used only when there is
            // none.
            if (option.message?.rawMessage != null) {
                lastMsg = option.message.rawMessage
            } else {
                lastMsgSeq = option.messageSeq
            }
            messageTypeList = filterV2TIMTypes
            this.getType = getType
        }
    }
}
