/*
 * Adapts a StopLiveCompletionHandler to an optional TUILiveListManager.StopLiveCallback. Live
 * statistics are passed through on success and the failure code is converted with
 * TUICommonDefine.Error.fromInt; with a null callback nothing happens.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import io.trtc.tuikit.atomicxcore.api.live.StopLiveCompletionHandler

class StopLiveCallbackAdapter(
    private val callback: TUILiveListManager.StopLiveCallback?
) : StopLiveCompletionHandler {

    override fun onSuccess(statisticsData: TUILiveListManager.LiveStatisticsData) {
        if (callback != null) {
            callback.onSuccess(statisticsData)
        }
    }

    override fun onFailure(code: Int, desc: String) {
        if (callback != null) {
            callback.onError(TUICommonDefine.Error.fromInt(code), desc)
        }
    }
}
