/*
 * Wraps a nullable TUIRoomDefine.ActionCallback as a CompletionHandler that reports only failures,
 * so the callback's onSuccess is never called from here.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class ActionCallbackErrorForwarder(
    private val callback: TUIRoomDefine.ActionCallback?
) : CompletionHandler {

    override fun onSuccess() {
        // Success is not forwarded to the callback.
    }

    override fun onFailure(code: Int, desc: String) {
        // The code is mapped through TUICommonDefine.Error.fromInt; a null callback makes this a
        // no-op.
        callback?.onError(TUICommonDefine.Error.fromInt(code), desc)
    }
}
