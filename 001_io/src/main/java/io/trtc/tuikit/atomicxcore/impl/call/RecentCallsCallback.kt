/*
 * Maps the engine's recent call records to CallInfo entries, replaces the store's whole call
 * history with them, then reports success. An error is only forwarded and leaves the history
 * untouched.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.api.call.CallInfo

class RecentCallsCallback(
    private val store: CallListStoreImpl,
    private val callback: TUICommonDefine.Callback?,
) : TUICommonDefine.ValueCallback<Any?> {

    override fun onError(code: Int, desc: String?) {
        callback?.onError(code, desc)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(data: Any?) {
        // A null or empty result is no records: the history is emptied and onSuccess is called.
        val records = data as List<TUICallDefine.CallRecords>? ?: emptyList()
        // Each null field falls back to an empty string, an empty set or Unknown, while beginTime
        // and totalTime are copied as they are.
        val historyList = records.map { record ->
            CallInfo(
                callId = record.callId ?: "",
                chatGroupId = record.groupId ?: "",
                inviterId = record.inviter ?: "",
                inviteeIds = record.inviteList?.toCollection(LinkedHashSet()) ?: LinkedHashSet(),
                mediaType = record.mediaType ?: TUICallDefine.MediaType.Unknown,
                result = record.result ?: TUICallDefine.CallRecords.Result.Unknown,
                startTime = record.beginTime,
                duration = record.totalTime,
            )
        }
        // The history is replaced, not appended to, so it always holds just the latest query's
        // records in the engine's order.
        store.callHistoryFlow.value = LinkedHashSet(historyList)
        callback?.onSuccess()
    }
}
