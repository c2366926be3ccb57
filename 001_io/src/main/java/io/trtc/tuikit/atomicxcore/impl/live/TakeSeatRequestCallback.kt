/*
 * Bridges take-seat responses from the room engine to a caller's optional CompletionHandler. Each
 * response is written to the logger of the given LiveSeatStoreImpl before the handler is called,
 * so it is logged even when the handler is null.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper

// Logs each take-seat response; acceptance and cancellation complete successfully, other outcomes fail.
internal class TakeSeatRequestCallback(
    private val store: LiveSeatStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.RequestCallback {
    override fun onAccepted(requestId: String, userId: String) {
        LogHelper.logMessage(0, store.logger, "Response: takeSeat onAccepted with userID=", userId, "message")
        completionHandler?.onSuccess()
    }

    /**
     * A rejection completes with onFailure, as timeout does, so callers can tell these outcomes
     * from acceptance.
     */
    override fun onRejected(requestId: String, userId: String, message: String) {
        store.logger.log(0, "Response: takeSeat onRejected with userID=$userId, message=$message")
        // The rejecting side's message becomes the failure text, paired with the generic FAILED
        // code.
        completionHandler?.onFailure(TUICommonDefine.Error.FAILED.value, message)
    }

    /**
     * Cancellation also reports success, so from the handler alone a caller cannot tell a
     * cancelled request from an accepted one.
     */
    override fun onCancelled(requestId: String, userId: String) {
        LogHelper.logMessage(0, store.logger, "Response: takeSeat onCancelled with userID=", userId, "message")
        completionHandler?.onSuccess()
    }

    override fun onTimeout(requestId: String, userId: String) {
        LogHelper.logMessage(0, store.logger, "Response: takeSeat onTimeout with userID=", userId, "message")
        // This callback receives no message, so the handler gets a fixed text with the same FAILED
        // code as rejection.
        completionHandler?.onFailure(TUICommonDefine.Error.FAILED.value, "takeSeat request timed out")
    }

    override fun onError(requestId: String?, userId: String?, error: TUICommonDefine.Error, message: String) {
        store.logger.log(0, "Response: takeSeat onError with code=${error.value}, message=$message")
        // The engine's own error code is passed on unchanged here instead of FAILED.
        completionHandler?.onFailure(error.value, message)
    }
}
