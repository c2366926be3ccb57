/*
 * Adapts a nullable TUIRoomDefine.ActionCallback to CompletionHandler so that only failures reach
 * it and successes are dropped.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class ActionCallbackErrorOnlyForwarder(
    private val callback: TUIRoomDefine.ActionCallback?
) : CompletionHandler {

    override fun onSuccess() {
        // Success is not forwarded to the callback.
    }

    override fun onFailure(code: Int, desc: String) {
        // The integer code is turned into TUICommonDefine.Error by fromInt before relaying;
        // nothing happens when callback is null.
        callback?.onError(TUICommonDefine.Error.fromInt(code), desc)
    }
}
