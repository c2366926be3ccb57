/*
 * Bridges a LiveInfoCompletionHandler result to an optional engine LiveInfoCallback for a
 * deprecated core view. On success it first stores the live info in the view's state provider and
 * then passes on its engine form. On failure it unregisters the view's live ID before reporting
 * the mapped error.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDeprecated
import io.trtc.tuikit.atomicxcore.impl.live.toEngineLiveInfo

class LiveInfoCallbackAdapter2(
    private val coreView: LiveCoreViewDeprecated,
    private val callback: TUILiveListManager.LiveInfoCallback?
) : LiveInfoCompletionHandler {

    override fun onSuccess(liveInfo: LiveInfo) {
        coreView.coreStateProvider.updateLiveInfo(liveInfo)
        if (callback != null) {
            callback.onSuccess(liveInfo.toEngineLiveInfo())
        }
    }

    override fun onFailure(code: Int, desc: String) {
        // This runs even when callback is null, so a failed fetch still clears the view's
        // registration.
        coreView.callbackHandler.unregister(coreView.liveId)

        callback?.onError(TUICommonDefine.Error.fromInt(code), desc)
    }
}
