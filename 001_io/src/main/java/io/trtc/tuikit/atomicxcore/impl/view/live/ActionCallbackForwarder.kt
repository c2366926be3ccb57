/*
 * Adapts a nullable TUIRoomDefine.ActionCallback to CompletionHandler, forwarding both success and
 * failure unchanged apart from the error type.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class ActionCallbackForwarder(
    private val callback: TUIRoomDefine.ActionCallback?
) : CompletionHandler {

    override fun onSuccess() {
        callback?.onSuccess()
    }

    override fun onFailure(code: Int, desc: String) {
        // fromInt converts the raw code; the safe call skips everything when callback is null.
        callback?.onError(TUICommonDefine.Error.fromInt(code), desc)
    }
}
