package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore

internal class CoGuestInviteesJob(
    private val viewActions: CoHostController,
    private val store: CoGuestStore,
) {
    /**
     * Hands this store to the controller's guest invitees sync; call from a coroutine.
     */
    suspend fun run() {
        viewActions.syncGuestInvitees(store)
    }
}
