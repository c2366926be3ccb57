/*
 * Relays the outcome of one sendCustomMessage call: it logs through the store's logger and
 * forwards to the caller's completion handler, which may be null.
 */
package io.trtc.tuikit.atomicxcore.impl.barrage

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class CustomMessageCallback(
    private val store: BarrageStoreImpl,
    private val completion: CompletionHandler?
) : TUIRoomDefine.SendCustomMessageCallback {
    override fun onSuccess(message: TUIRoomDefine.RoomCustomMessage?) {
        store.logger.log(0, "Response: sendCustomMessage success")
        completion?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        val text = "Response: sendCustomMessage failed code=${error.value}, message=$message"
        store.logger.log(2, text)
        // The failure code passed on is the numeric value of the engine's error.
        completion?.onFailure(error.value, message)
    }
}
