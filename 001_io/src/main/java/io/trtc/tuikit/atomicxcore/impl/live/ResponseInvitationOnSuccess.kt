/*
 * On a successful invitation response, logs whether it was accepted and clears the store's pending
 * remote request.
 */
package io.trtc.tuikit.atomicxcore.impl.live

class ResponseInvitationOnSuccess(
    private val owner: CoGuestStoreImpl,
    private val isAccept: Boolean
) : () -> Unit {

    override fun invoke() {
        owner.localLogger.log(0, "Response: responseInvitation onSuccess with isAccept=$isAccept")
        owner.remoteRequest = null
    }
}
