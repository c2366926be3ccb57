/*
 * Reports the result of one sendGift call: a success is logged and forwarded, and a failure is
 * logged at level 2 with the engine's numeric code and message before going to the caller's
 * handler. With a null handler, only the log entry is made.
 */
package io.trtc.tuikit.atomicxcore.impl.gift

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class SendGiftCallback(
    private val store: GiftStoreImpl,
    private val callback: CompletionHandler?
) : TUIRoomDefine.ActionCallback {
    override fun onSuccess() {
        val successMessage = "Response: sendGift success"
        LogHelper.logMessage(0, store.logger, successMessage, "", "message")
        callback?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "Response: sendGift failed code=${error.value}, message=$message")
        callback?.onFailure(error.value, message)
    }
}
