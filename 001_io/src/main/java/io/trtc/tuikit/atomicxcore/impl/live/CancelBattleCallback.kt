/*
 * Relays the engine's answer to a cancel-battle request to an optional CompletionHandler, logging
 * the response through the BattleStoreImpl's logger before the handler runs.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class CancelBattleCallback(
    private val controller: BattleStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onSuccess() {
        controller.logger.log(0, "Response: cancelBattleRequest success")
        completionHandler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        // Failures are logged at level 2 and successes at 0; the engine's numeric error value and
        // message pass through unchanged, and a null handler receives nothing.
        controller.logger.log(2, "Response: cancelBattleRequest failed code=${error.value}, message=$message")
        completionHandler?.onFailure(error.value, message)
    }
}
