/*
 * Bridges the engine's leave result to the caller: either outcome logs, resets the store's current
 * live info to a default LiveInfo, then calls the optional handler.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo

internal class LeaveLiveCallback(
    private val manager: LiveListStoreImpl,
    val completionHandler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onSuccess() {
        manager.logger.log(0, "leaveLive onSuccess")
        manager.currentLiveInfoFlow.value = LiveInfo()
        completionHandler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        manager.logger.log(2, "leaveLive onError: ${error}, $message")
        // The reset runs on error too, so after a failed leave the store still shows no current
        // live.
        manager.currentLiveInfoFlow.value = LiveInfo()
        completionHandler?.onFailure(error.value, message)
    }
}
