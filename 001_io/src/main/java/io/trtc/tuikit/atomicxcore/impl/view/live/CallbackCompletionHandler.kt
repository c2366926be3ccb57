/*
 * Wraps a nullable TUIRoomDefine.ActionCallback as a CompletionHandler, forwarding success and
 * failure to it; when the callback is null, both calls do nothing.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/**
 * 回调完成处理器，用于将 CompletionHandler 转换为 TUIRoomDefine.ActionCallback
 */
internal class CallbackCompletionHandler(
    private val callback: TUIRoomDefine.ActionCallback?
) : CompletionHandler {
    
    override fun onSuccess() {
        callback?.onSuccess()
    }
    
    /**
     * The integer code is mapped back to a TUICommonDefine.Error with fromInt, and the description
     * is passed through unchanged.
     */
    override fun onFailure(errorCode: Int, desc: String) {
        callback?.onError(
            TUICommonDefine.Error.fromInt(errorCode),
            desc
        )
    }
}
