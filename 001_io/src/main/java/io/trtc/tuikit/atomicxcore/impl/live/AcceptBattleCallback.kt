/*
 * Relays the engine's answer to an accept-battle action to an optional completion handler. Both
 * outcomes are logged through the battle store's logger before the handler is called.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper

internal class AcceptBattleCallback(
    private val store: BattleStoreImpl,
    private val handler: CompletionHandler?) : TUIRoomDefine.ActionCallback {

        override fun onSuccess() {
            val message = "Response: acceptBattle success"
            LogHelper.logMessage(0, store.logger, message, "", "message")
            handler?.onSuccess()
        }

        override fun onError(error: TUICommonDefine.Error, message: String) {
            // The engine's numeric error code and message pass to the handler unchanged. A null
            // handler means the outcome is only logged.
            store.logger.log(2, "Response: acceptBattle failed code=${error.value}, message=$message")
            handler?.onFailure(error.value, message)

        }
}
