package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.ActionCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper

/**
 * Bridges the gift manager's result for sendLike back to the caller's CompletionHandler. Each
 * outcome is logged through the store's logger first.
 */
internal class SendLikeCallback(
        private val store: LikeStoreImpl,
        private val handler: CompletionHandler?
) : ActionCallback {

    override fun onSuccess() {
        val message = "Response: sendLike success"
        LogHelper.logMessage(0, store.logger, message, "", "message")
        // When no handler was supplied, success is only logged.
        handler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "Response: sendLike failed code=${error.value}, message=$message")
        // The error enum is reduced to its integer value before it reaches the handler. A null
        // handler means the failure is only logged.
        handler?.onFailure(error.value, message)
    }
}
