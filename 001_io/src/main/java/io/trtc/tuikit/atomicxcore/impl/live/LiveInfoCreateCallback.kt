/*
 * Completes a live creation. On success, the converted engine live info is stored as current, and
 * every listener mapped to its liveID in LiveStoreManager gets onLiveInfoChanged. The handler then
 * receives it. Errors log, call setLiveQos(false) and forward the code.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import io.trtc.tuikit.atomicxcore.api.live.LiveInfoCompletionHandler

internal class LiveInfoCreateCallback(
    private val store: LiveListStoreImpl,
    private val handler: LiveInfoCompletionHandler?
) : TUILiveListManager.LiveInfoCallback {
    override fun onSuccess(engineLiveInfo: TUILiveListManager.LiveInfo) {
        store.currentLiveInfoFlow.value = engineLiveInfo.toLiveInfo()
        store.logger.log(0, "createLive onSuccess,liveInfo:${store.currentLiveInfoFlow.value}")
        // Notify the listeners registered for this live room
        val liveInfo = store.currentLiveInfoFlow.value
        LiveStoreManager.getInstance().liveStores[liveInfo.liveID]?.forEach { (_, listener) ->
            (listener as LiveEventListener).onLiveInfoChanged(liveInfo)
        }
        // Reads the flow again, so the handler sees whatever value it holds after the listeners
        // ran.
        handler?.onSuccess(store.currentLiveInfoFlow.value)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "createLive onError: $error, $message")
        store.setLiveQos(false)
        handler?.onFailure(error.value, message)
    }
}
