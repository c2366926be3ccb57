/*
 * Adapts a StopLiveCompletionHandler to an optional TUIRoomDefine.ActionCallback, whose onSuccess
 * takes no arguments. On success the live statistics are dropped and only completion is signalled.
 * On failure the integer code is mapped with TUICommonDefine.Error.fromInt, and a null callback
 * makes both methods do nothing.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.StopLiveCompletionHandler

class StopLiveActionAdapter(
    private val callback: TUIRoomDefine.ActionCallback?
) : StopLiveCompletionHandler {

    override fun onSuccess(statisticsData: TUILiveListManager.LiveStatisticsData) {
        if (callback != null) {
            callback.onSuccess()
        }
    }

    override fun onFailure(code: Int, desc: String) {
        if (callback != null) {
            callback.onError(TUICommonDefine.Error.fromInt(code), desc)
        }
    }
}
