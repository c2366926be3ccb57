/*
 * Relays the result of a live info request to an engine-style callback, after first updating or
 * clearing the deprecated view's own state.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager

import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDeprecated
import io.trtc.tuikit.atomicxcore.impl.live.toEngineLiveInfo

/**
 * 将 [LiveInfoCompletionHandler] 适配为 [TUILiveListManager.LiveInfoCallback]。
 */
internal class LiveInfoCallbackAdapter(
    private val deprecatedView: LiveCoreViewDeprecated,
    private val callback: TUILiveListManager.LiveInfoCallback?,
) : LiveInfoCompletionHandler {
    override fun onSuccess(info: LiveInfo) {
        // The view's core state is updated before the caller hears of success, so anything it
        // reads in that callback already reflects this info.
        deprecatedView.coreStateProvider.updateLiveInfo(info)
        callback?.onSuccess(info.toEngineLiveInfo())
    }
    override fun onFailure(code: Int, desc: String) {
        // On failure, the handler registered under this view's live ID is removed before the error
        // is passed on.
        deprecatedView.callbackHandler.unregister(deprecatedView.liveId)
        callback?.onError(TUICommonDefine.Error.fromInt(code), desc)
    }
}
