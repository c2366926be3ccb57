/*
 * Completes a join. On success, the engine's live info becomes the store's current live, and
 * listeners registered for that liveID in LiveStoreManager get onLiveInfoChanged. The handler then
 * receives the same value. On error, it logs, calls setLiveQos(false) and reports the code.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import io.trtc.tuikit.atomicxcore.api.live.LiveInfoCompletionHandler

internal class JoinLiveCallback(
    private val store: LiveListStoreImpl,
    private val handler: LiveInfoCompletionHandler?
) : TUILiveListManager.LiveInfoCallback {
    override fun onSuccess(engineLiveInfo: TUILiveListManager.LiveInfo) {
        store.currentLiveInfoFlow.value = engineLiveInfo.toLiveInfo()
        store.logger.log(0, "joinLive onSuccess,liveInfo:${store.currentLiveInfoFlow.value}")
        // Notify the listeners registered for this live room
        val liveInfo = store.currentLiveInfoFlow.value
        // Each entry's value is cast to LiveEventListener, and a liveID with no entry skips
        // notification.
        LiveStoreManager.getInstance().liveStores[liveInfo.liveID]?.forEach { (_, listener) ->
            (listener as LiveEventListener).onLiveInfoChanged(liveInfo)
        }

        handler?.onSuccess(store.currentLiveInfoFlow.value)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "joinLive onError: $error, $message")
        store.setLiveQos(false)
        handler?.onFailure(error.value, message)
    }
}
