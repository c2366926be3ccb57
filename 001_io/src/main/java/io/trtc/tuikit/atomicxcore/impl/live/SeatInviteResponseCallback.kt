/*
 * Handles the engine's answer to a host's seat invitation: every outcome except error first drops
 * that user's pending invitation from the store, logs, and then calls the optional handler's
 * success. Accept, reject and timeout also notify host listeners with a LiveUserInfo built from
 * only the user ID; cancel notifies no listener. Errors skip the store cleanup and listener
 * notification and report failure with the engine's numeric code.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.NoResponseReason

internal class SeatInviteResponseCallback(
    val store: CoGuestStoreImpl,
    val completionHandler: CompletionHandler?
) : TUIRoomDefine.RequestCallback {
    override fun onAccepted(requestID: String, userID: String) {
        store.removeInvitationRequest(userID)
        store.localLogger.log(0, "Listener: onHostInvitationResponded with accepted=true, userID=$userID")
        store.hostListeners.notify {
            onHostInvitationResponded(true, LiveUserInfo(userID))
        }
        completionHandler?.onSuccess()
    }

    override fun onRejected(requestID: String, userID: String, message: String) {
        store.removeInvitationRequest(userID)
        store.localLogger.log(0, "Listener: onHostInvitationResponded with accepted=false, userID=$userID")
        store.hostListeners.notify {
            onHostInvitationResponded(false, LiveUserInfo(userID))
        }
        // A rejection still completes the caller's handler with success; the refusal reaches hosts
        // only through the listener.
        completionHandler?.onSuccess()
    }

    override fun onCancelled(requestID: String, userID: String) {
        store.removeInvitationRequest(userID)
        store.localLogger.log(0, "Response: inviteToSeat onCancelled with userID=$userID")
        completionHandler?.onSuccess()
    }

    override fun onTimeout(requestID: String, userID: String) {
        store.removeInvitationRequest(userID)
        store.localLogger.log(0, "Listener: onHostInvitationNoResponse with userID=$userID, reason=TIMEOUT")
        store.hostListeners.notify {
            onHostInvitationNoResponse(LiveUserInfo(userID), NoResponseReason.TIMEOUT)
        }
        completionHandler?.onSuccess()
    }

    /**
     * Request and user IDs may be null here, and no invitation is removed on this path.
     */
    override fun onError(requestID: String?, userID: String?, error: TUICommonDefine.Error, message: String) {
        store.localLogger.log(0, "Response: inviteToSeat onError with code=${error.value}, message=$message")
        completionHandler?.onFailure(error.value, message)
    }
}
