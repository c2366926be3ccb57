/*
 * Receives the engine's outcome for the local user's seat application. Every outcome except error
 * first clears the store's applyRequest, logs, and calls handler.onSuccess. Accepted, rejected and
 * timeout also notify guestListeners, while cancelled only logs. Errors log and pass the code to
 * onFailure without clearing applyRequest.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.NoResponseReason

internal class GuestApplyCallback(
    private val coGuestStore: CoGuestStoreImpl,
    private val handler: CompletionHandler?
) : TUIRoomDefine.RequestCallback {
    override fun onAccepted(requestId: String, userId: String) {
        coGuestStore.applyRequest = null

        coGuestStore.localLogger.log(
            0,
            "Listener: onGuestApplicationResponded with accepted=true," +
                "requestId=$requestId,userID=$userId"
        )
        // Acceptance is sent through a GuestResponseNotifier built from the responding userId.
        coGuestStore.guestListeners.notify(GuestResponseNotifier(userId))
        handler?.onSuccess()
    }

    override fun onRejected(requestId: String, userId: String, message: String) {
        coGuestStore.applyRequest = null

        coGuestStore.localLogger.log(
            0,
            "Listener: onGuestApplicationResponded with accepted=false," +
                "requestId=$requestId,userID=$userId"
        )
        // Rejection is reported as accepted=false, with a LiveUserInfo built from the userId only.
        coGuestStore.guestListeners.notify {
            onGuestApplicationResponded(false, LiveUserInfo(userId))
        }
        // Success here means a response arrived, not that the seat was granted.
        handler?.onSuccess()
    }

    override fun onCancelled(requestId: String, userId: String) {
        coGuestStore.applyRequest = null

        coGuestStore.localLogger.log(
            0,
            "Response: applyForSeat onCancelled with requestId=$requestId,userID=$userId"
        )
        // Cancelled notifies no listener, but the caller still gets onSuccess.
        handler?.onSuccess()
    }

    override fun onTimeout(requestId: String, userId: String) {
        coGuestStore.applyRequest = null

        coGuestStore.localLogger.log(
            0,
            "Listener: onTimeout-onGuestApplicationNoResponse with requestId=$requestId,userID=$userId"
        )
        coGuestStore.guestListeners.notify {
            // A timeout reaches listeners as NoResponseReason.TIMEOUT.
            onGuestApplicationNoResponse(NoResponseReason.TIMEOUT)
        }
        handler?.onSuccess()
    }

    override fun onError(
        requestId: String?,
        userId: String?,
        error: TUICommonDefine.Error,
        message: String
    ) {
        coGuestStore.localLogger.log(
            0,
            "Response: applyForSeat onError with  requestId=$requestId,code=${error.value}," +
                " message=$message"
        )
        // This is the only path that reports failure, and requestId and userId may be null here.
        handler?.onFailure(error.value, message)
    }
}
