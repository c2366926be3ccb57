package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.live.CoHostStore

internal class CoHostSecondaryJob(
    private val viewActions: CoHostController,
    private val store: CoHostStore,
) {
    /**
     * Hands this store to the controller's secondary host sync; call from a coroutine.
     */
    suspend fun run() {
        viewActions.syncHostSecondary(store)
    }
}
