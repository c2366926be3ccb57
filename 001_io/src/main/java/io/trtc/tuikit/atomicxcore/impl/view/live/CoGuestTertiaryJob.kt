package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore

internal class CoGuestTertiaryJob(
    private val viewActions: CoHostController,
    private val store: CoGuestStore,
) {
    /**
     * Hands this store to the controller's tertiary guest sync; call from a coroutine.
     */
    suspend fun run() {
        viewActions.syncGuestTertiary(store)
    }
}
