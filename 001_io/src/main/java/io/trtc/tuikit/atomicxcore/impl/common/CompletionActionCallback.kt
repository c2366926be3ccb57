/*
 * Adapts a room engine ActionCallback to an optional CompletionHandler, running the local success
 * or error action before notifying the handler.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class CompletionActionCallback(
    private val completionHandler: CompletionHandler? = null,
    private val success: () -> Unit = NoOpSuccessAction,
    private val error: (TUICommonDefine.Error, String) -> Unit = NoOpErrorAction
) : TUIRoomDefine.ActionCallback {

    override fun onSuccess() {
        success.invoke()
        completionHandler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        this.error.invoke(error, message)
        // The handler receives the error's numeric value and the message, not the enum itself.
        completionHandler?.onFailure(error.value, message)
    }
}
