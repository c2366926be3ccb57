/*
 * After a successful invitation cancel, logs it and removes the matching invitation request from
 * the store by its ID.
 */
package io.trtc.tuikit.atomicxcore.impl.live

internal class CancelInvitationAction(
    private val coGuestStore: CoGuestStoreImpl,
    private val invitationId: String
) : (() -> Unit) {
    override fun invoke() {
        coGuestStore.localLogger.log(0, "Response: cancelInvitation onSuccess")
        coGuestStore.removeInvitationRequest(invitationId)
    }
}
