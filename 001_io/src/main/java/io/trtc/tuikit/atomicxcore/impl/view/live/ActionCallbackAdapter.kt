/*
 * Adapts CompletionHandler to an optional TUIRoomDefine.ActionCallback. Success is forwarded
 * unchanged, and the integer failure code is converted with TUICommonDefine.Error.fromInt; a null
 * callback makes both methods do nothing.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class ActionCallbackAdapter(
    private val callback: TUIRoomDefine.ActionCallback?
) : CompletionHandler {

    override fun onSuccess() {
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
