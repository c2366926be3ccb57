/*
 * Turns call engine events into the store's current-call state and runs the duration timer. An
 * incoming call replaces the call info with a new record. The start of a call stamps the start
 * time and starts a background handler thread that posts CallDurationTask. A call that ends, or
 * one that never connects, passes the store to CallListStoreImpl.reset, which stops the timer and
 * clears the call info. A media type change edits only the media type, while being kicked offline
 * or an expired user signature makes the store hang up.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import android.os.Handler
import android.os.HandlerThread
import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.call.TUICallObserver
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.api.call.CallInfo
import kotlinx.coroutines.flow.update

class CallEngineObserver(private val store: CallListStoreImpl) : TUICallObserver() {

    override fun onCallReceived(
        callId: String?,
        callerId: String?,
        calleeIdList: MutableList<String?>?,
        mediaType: TUICallDefine.MediaType?,
        observerExtraInfo: TUICallDefine.CallObserverExtraInfo?,
    ) {
        CallLogReporter.log(
            0,
            "onCallReceived,"
                    + " callId: " + callId
                    + " callerId: " + callerId
                    + " calleeIdList: " + calleeIdList
                    + " mediaType: " + mediaType
                    + " info: " + observerExtraInfo
        )

        // An unknown media type or a null or empty callee list drops the event and leaves the call
        // info as it was.
        if (mediaType == TUICallDefine.MediaType.Unknown || calleeIdList.isNullOrEmpty()) {
            CallLogReporter.log(
                2,
                "mediaType is unknown or calleeIdList is empty"
            )
            return
        }
        // Nine or more callees are refused with no state change; for example, eight callees pass
        // and nine return here.
        if (calleeIdList.size >= 9) {
            CallLogReporter.log(
                2,
                "The user is limited to 9. For larger conference calls, try using TUIRoomKit"
            )
            return
        }
        // The whole record is replaced rather than merged, so nothing from an earlier call
        // survives; null or empty inputs keep CallInfo()'s defaults, except chatGroupId, which
        // becomes an empty string.
        store.callInfoFlow.value = CallInfo().apply {
            if (!callId.isNullOrEmpty()) this.callId = callId
            if (!callerId.isNullOrEmpty()) inviterId = callerId
            if (mediaType != null) this.mediaType = mediaType
            observerExtraInfo?.roomId?.let { this.roomId = it }
            // Null entries are dropped, and the LinkedHashSet removes duplicates while keeping
            // first-seen order.
            inviteeIds = calleeIdList.filterNotNull().toCollection(LinkedHashSet())
            chatGroupId = observerExtraInfo?.chatGroupId ?: ""
        }
    }

    override fun onCallNotConnected(
        callId: String?,
        mediaType: TUICallDefine.MediaType?,
        reason: TUICallDefine.CallEndReason?,
        userId: String?,
        observerExtraInfo: TUICallDefine.CallObserverExtraInfo?,
    ) {
        CallLogReporter.log(
            0,
            "onCallNotConnected,"
                    + " callId: " + callId
                    + " mediaType: " + mediaType
                    + " reason: " + reason
                    + " userId: " + userId
                    + " info: " + observerExtraInfo
        )
        CallListStoreImpl.reset(store)
    }

    override fun onCallBegin(
        callId: String?,
        mediaType: TUICallDefine.MediaType?,
        observerExtraInfo: TUICallDefine.CallObserverExtraInfo?,
    ) {
        CallLogReporter.log(
            0,
            "onCallBegin,"
                    + " callId: " + callId
                    + " mediaType: " + mediaType
                    + " info: " + observerExtraInfo
        )
        // A null call id, group id or room id here overwrites the stored value with an empty one;
        // only the media type keeps its previous value when null.
        store.callInfoFlow.update {
            it.copy(
                callId = callId ?: "",
                chatGroupId = observerExtraInfo?.chatGroupId ?: "",
                roomId = observerExtraInfo?.roomId ?: TUICommonDefine.RoomId(),
                mediaType = mediaType ?: it.mediaType,
                startTime = System.currentTimeMillis()
            )
        }

        // The thread and handler are created once and stored on the store; reset quits and clears
        // them, so the next call starts a new thread.
        if (store.timerThread == null) {
            store.timerThread = HandlerThread("call-duration-timer").apply { start() }
            store.timerHandler = Handler(store.timerThread!!.looper)
        }
        // CallDurationTask adds one to duration and reposts itself every second on this handler
        // until reset removes its callbacks.
        store.timerHandler?.post(CallDurationTask(store))
    }

    override fun onCallEnd(
        callId: String?,
        mediaType: TUICallDefine.MediaType?,
        reason: TUICallDefine.CallEndReason?,
        userId: String?,
        totalTime: Long,
        observerExtraInfo: TUICallDefine.CallObserverExtraInfo?,
    ) {
        CallLogReporter.log(
            0,
            "onCallEnd,"
                    + " callId: " + callId
                    + " mediaType: " + mediaType
                    + " reason: " + reason
                    + " userId: " + userId
                    + " totalTime: " + totalTime
                    + " info: " + observerExtraInfo
        )
        CallListStoreImpl.reset(store)
    }

    override fun onCallMediaTypeChanged(
        oldMediaType: TUICallDefine.MediaType,
        newMediaType: TUICallDefine.MediaType,
    ) {
        CallLogReporter.log(
            0,
            "onCallMediaTypeChanged,"
                    + " oldMediaType: " + oldMediaType
                    + " newMediaType: " + newMediaType
        )
        store.callInfoFlow.update {
            // Returning the same object when the types match leaves the flow's value unchanged.
            if (oldMediaType != newMediaType) it.copy(mediaType = newMediaType) else it
        }
    }

    override fun onKickedOffline() {
        CallLogReporter.log(0, "onKickedOffline")
        // Hangs up with a null callback, so no caller is told the result.
        store.hangup(null)
    }

    override fun onUserSigExpired() {
        CallLogReporter.log(0, "onUserSigExpired")
        store.hangup(null)
    }
}
