/*
 * Relays the result of a live metadata update: each outcome is logged, then passed to the optional
 * handler, with no change to the store's state.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class LiveMetaDataUpdateCallback(
    private val manager: LiveListStoreImpl,
    val completionHandler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onSuccess() {
        manager.logger.log(0, "updateLiveMetaData onSuccess")
        completionHandler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        manager.logger.log(2, "updateLiveMetaData onError: $error, $message")
        // Failure reaches the caller as the error's numeric value plus the engine's message.
        completionHandler?.onFailure(error.value, message)
    }
}
