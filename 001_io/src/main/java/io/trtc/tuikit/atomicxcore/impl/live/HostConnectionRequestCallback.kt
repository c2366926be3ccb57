/*
 * Turns the engine's per-target result of a host connection request into one completion outcome
 * for a single target live ID. When the request did not succeed, that target is also removed from
 * the store's pending seats.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper

internal class HostConnectionRequestCallback(
    private val store: CoHostStoreImpl,
    private val liveID: String?,
    private val completion: CompletionHandler?
) : TUILiveConnectionManager.ConnectionRequestCallback {

    override fun onSuccess(resultMap: MutableMap<String?, TUILiveConnectionManager.ConnectionCode?>?) {
        val message = "Response: requestHostConnection success"
        LogHelper.logMessage(0, store.logger, message, "", "message")
        // A null result map ends the method without calling the completion and without touching
        // pending seats.
        if (resultMap != null) {
            // Only this target's entry counts. For target B, {B: SUCCESS} gives onSuccess, and {B:
            // another code} removes B and fails with that code's value and name. A map without B
            // removes B and fails with FAILED and an empty message.
            if (resultMap.containsKey(liveID)) {
                val result = resultMap[liveID]
                if (result == TUILiveConnectionManager.ConnectionCode.SUCCESS) {
                    completion?.onSuccess()
                } else {
                    store.pendingSeatsFlow.value = store.pendingSeatsFlow.value.filter { it.liveID != liveID }
                    completion?.onFailure(result?.value ?: TUICommonDefine.Error.FAILED.value, result?.name ?: "")
                }
            } else {
                store.pendingSeatsFlow.value = store.pendingSeatsFlow.value.filter { it.liveID != liveID }
                completion?.onFailure(TUICommonDefine.Error.FAILED.value, "")
            }
        }
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "Response: requestHostConnection failed code=${error.value}, message=$message")
        // A transport-level error removes this target from pending seats, just as a non-success
        // code does, before the failure is reported.
        store.pendingSeatsFlow.value = store.pendingSeatsFlow.value.filter { it.liveID != liveID }
        completion?.onFailure(error.value, message)
    }
}
