/*
 * Relays the result of a cancel-host-connection request. The engine calls onSuccess or onError,
 * the outcome is logged through the store's logger, and it is then passed on to the optional
 * completion handler.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper

/**
 * 取消主播连线回调
 */
internal class CancelHostConnectionCallback(
    private val connectionStore: CoHostStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onSuccess() {
        val message = "Response: cancelHostConnection success"
        LogHelper.logMessage(0, connectionStore.logger, message, "", "message")
        completionHandler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        connectionStore.logger.log(2, "Response: cancelHostConnection failed code=${error.value}, message=$message")
        // With a null handler the failure is only logged. The engine error enum reaches the caller
        // only as its numeric value.
        completionHandler?.onFailure(error.value, message)
    }
}
