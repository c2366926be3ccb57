/*
 * Relays the engine's answer to a reject-battle call to an optional CompletionHandler, logging
 * each outcome through the BattleStoreImpl's logger first.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class RejectBattleCallback(
    private val controller: BattleStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onSuccess() {
        controller.logger.log(0, "Response: rejectBattle success")
        completionHandler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        controller.logger.log(2, "Response: rejectBattle failed code=${error.value}, message=$message")
        // The numeric error value and message are forwarded unchanged; when no handler was
        // supplied the result is only logged.
        completionHandler?.onFailure(error.value, message)
    }
}
