/*
 * Bridges CompletionHandler results to a nullable TUIRoomDefine.ActionCallback, relaying success
 * and failure one to one.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class ActionCallbackFullForwarder(
    private val callback: TUIRoomDefine.ActionCallback?
) : CompletionHandler {

    override fun onSuccess() {
        callback?.onSuccess()
    }

    override fun onFailure(code: Int, desc: String) {
        // The code reaches onError as TUICommonDefine.Error via fromInt; a null callback receives
        // nothing.
        callback?.onError(TUICommonDefine.Error.fromInt(code), desc)
    }
}
