/*
 * Receives a stopped live's statistics on success, or an error code and description.
 */
package io.trtc.tuikit.atomicxcore.api.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager

interface StopLiveCompletionHandler {
    fun onSuccess(statisticsData: TUILiveListManager.LiveStatisticsData)

    fun onFailure(code: Int, desc: String)
}
