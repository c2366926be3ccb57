/*
 * Handles the engine's stop-live result: both outcomes log, reset the store's current live info to
 * an empty LiveInfo, then report to the optional handler.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.StopLiveCompletionHandler

internal class EndLiveCallback(
    private val store: LiveListStoreImpl,
    private val handler: StopLiveCompletionHandler?
) : TUILiveListManager.StopLiveCallback {
    override fun onSuccess(statisticData: TUILiveListManager.LiveStatisticsData) {
        store.logger.log(0, "endLive onSuccess")
        store.currentLiveInfoFlow.value = LiveInfo()
        handler?.onSuccess(statisticData)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "endLive onError: $error, $message")
        // The reset also happens on error, so the store drops the current live even when stopping
        // fails.
        store.currentLiveInfoFlow.value = LiveInfo()
        handler?.onFailure(error.value, message)
    }
}
