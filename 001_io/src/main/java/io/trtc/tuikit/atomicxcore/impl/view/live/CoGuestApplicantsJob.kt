package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore

internal class CoGuestApplicantsJob(
    private val viewActions: CoHostController,
    private val store: CoGuestStore,
) {
    /**
     * Hands this store to the controller's guest applicants sync; call from a coroutine.
     */
    suspend fun run() {
        viewActions.syncGuestApplicants(store)
    }
}
