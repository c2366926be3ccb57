/*
 * Wraps a nullable TUIRoomDefine.ActionCallback as a CompletionHandler, relaying success and, with
 * the code converted, failure.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class ActionCallbackSuccessRelay(
    private val callback: TUIRoomDefine.ActionCallback?
) : CompletionHandler {

    override fun onSuccess() {
        callback?.onSuccess()
    }

    override fun onFailure(code: Int, desc: String) {
        // fromInt turns the code into TUICommonDefine.Error; a null callback means no
        // notification.
        callback?.onError(TUICommonDefine.Error.fromInt(code), desc)
    }
}
