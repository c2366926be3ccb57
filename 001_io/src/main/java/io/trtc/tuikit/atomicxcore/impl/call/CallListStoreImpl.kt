/*
 * Holds the current call and the call history as state flows and forwards call commands to the
 * call engine. Creating the store registers a CallEngineObserver, so engine events write into the
 * same flows that observerState exposes read-only. Commands log their arguments and give the
 * engine a callback object holding this store, so results such as a placed call or fetched history
 * update the flows. The timer thread and handler are shared with the observer and
 * CallDurationTask, and reset is where they are torn down and the call info goes back to a blank
 * CallInfo.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.tencent.cloud.tuikit.engine.common.ContextProvider
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.api.call.CallInfo
import io.trtc.tuikit.atomicxcore.api.call.CallListState
import io.trtc.tuikit.atomicxcore.api.call.CallListStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class CallListStoreImpl : CallListStore() {

    companion object {
        /**
         * The synchronized lazy builds one instance on first access, even when several threads ask
         * at once, so this path registers only one engine observer.
         */
        val storeLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CallListStoreImpl() }

        @JvmStatic
        fun reset(store: CallListStoreImpl) {
            // Callbacks are removed first, which stops the self-reposting CallDurationTask; then
            // the thread is quit and both references are cleared, so onCallBegin creates new ones.
            store.timerHandler?.removeCallbacksAndMessages(null)
            store.timerHandler = null
            store.timerThread?.quitSafely()
            store.timerThread = null
            store.callInfoFlow.update { it.copy(duration = 0L) }
            store.callInfoFlow.value = CallInfo()
        }
    }

    private val context: Context = ContextProvider.getApplicationContext()

    internal var timerThread: HandlerThread? = null
    internal var timerHandler: Handler? = null
    /**
     * Starts with empty ids, an empty invitee set, Unknown media type and result, and zero start
     * time and duration.
     */
    @JvmField internal val callInfoFlow = MutableStateFlow(
        CallInfo(
            "",
            TUICommonDefine.RoomId(),
            "",
            LinkedHashSet<String>(),
            "",
            TUICallDefine.MediaType.Unknown,
            TUICallDefine.CallRecords.Result.Unknown,
            0L,
            0L
        )
    )
    @JvmField internal val callHistoryFlow = MutableStateFlow(LinkedHashSet<CallInfo>())
    /**
     * Only read-only views are exposed; the observer and the callbacks write through the internal
     * flows. The third flow is a fixed empty string that nothing here updates.
     */
    override var observerState: CallListState = CallListState(
        callInfoFlow.asStateFlow(),
        callHistoryFlow.asStateFlow(),
        MutableStateFlow("").asStateFlow()
    )

    init {
        val engineObserver = CallEngineObserver(this)
        // The engine is fetched through createInstance with the application context here and again
        // in every command below.
        TUICallEngine.createInstance(context).addObserver(engineObserver)
    }

    override fun calls(
        userIdList: List<String>,
        mediaType: TUICallDefine.MediaType,
        params: TUICallDefine.CallParams?,
        callback: TUICommonDefine.Callback?,
    ) {
        CallLogReporter.log(
            0,
            "calls,"
                    + " userIdList: " + userIdList
                    + " mediaType: " + mediaType
                    + " params: " + params
        )
        // Duplicates are removed before the checks, so ["a","a","b"] counts as two users; the
        // HashSet does not keep the caller's order.
        val uniqueIds = userIdList.toHashSet().toMutableList()
        if (uniqueIds.isEmpty()) {
            CallLogReporter.log(2, "calls failed, userIdList is empty")
            callback?.onError(TUICallDefine.ERROR_PARAM_INVALID, "calls failed, userIdList is empty")
            return
        }
        // Up to eight unique users are accepted; nine or more fail with ERROR_PARAM_INVALID before
        // the engine is called.
        if (uniqueIds.size >= 9) {
            CallLogReporter.log(2, "calls failed, exceeding max user number: 9")
            callback?.onError(
                TUICallDefine.ERROR_PARAM_INVALID,
                "calls failed, exceeding max user number"
            )
            return
        }
        // CallsCallback receives the deduplicated list, which becomes the invitee set on success.
        TUICallEngine.createInstance(context)
            .calls(uniqueIds, mediaType, params, CallsCallback(this, callback, uniqueIds, mediaType, params))
    }

    override fun accept(callback: TUICommonDefine.Callback?) {
        CallLogReporter.log(0, "accept")
        TUICallEngine.createInstance(context).accept(CallbackForwarder(callback))
    }

    override fun reject(callback: TUICommonDefine.Callback?) {
        CallLogReporter.log(0, "reject")
        TUICallEngine.createInstance(context).reject(CallbackPassThrough(callback))
    }

    override fun hangup(callback: TUICommonDefine.Callback?) {
        CallLogReporter.log(0, "hangup")
        TUICallEngine.createInstance(context).hangup(CallbackRelay(callback))
    }

    override fun join(callId: String, callback: TUICommonDefine.Callback?) {
        CallLogReporter.log(0, "join, callId: $callId")
        TUICallEngine.createInstance(context)
            .join(callId, CallStartCallback(this, callback, callId))
    }

    override fun invite(
        participantIds: List<String>,
        params: TUICallDefine.CallParams?,
        callback: TUICommonDefine.Callback?,
    ) {
        CallLogReporter.log(
            0,
            "invite,"
                    + " participantIds: " + participantIds
                    + " params: " + params
        )
        TUICallEngine.createInstance(context)
            .inviteUser(participantIds, params, ValueCallbackAdapter(callback))
    }

    override fun queryRecentCalls(cursor: String, count: Int, callback: TUICommonDefine.Callback?) {
        CallLogReporter.log(
            0,
            "queryRecentCalls,"
                    + " cursor: " + cursor
                    + " count " + count
        )
        TUICallEngine.createInstance(context)
            .queryRecentCalls(null, RecentCallsCallback(this, callback))
    }

    override fun deleteRecentCalls(callIdList: List<String>, callback: TUICommonDefine.Callback?) {
        CallLogReporter.log(0, "deleteRecentCalls, callIdList: $callIdList")
        TUICallEngine.createInstance(context)
            .deleteRecordCalls(callIdList, CallRemoveCallback(this, callback))
    }

    override fun enablePIP(enable: Boolean) {
        CallLogReporter.log(0, "enablePIP, enable: $enable")
    }
}
