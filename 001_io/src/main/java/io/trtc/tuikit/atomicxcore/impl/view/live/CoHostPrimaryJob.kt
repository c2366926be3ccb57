package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.live.CoHostStore

internal class CoHostPrimaryJob(
    private val viewActions: CoHostController,
    private val store: CoHostStore,
) {
    /**
     * Hands this store to the controller's primary host sync; call from a coroutine.
     */
    suspend fun run() {
        viewActions.syncHostPrimary(store)
    }
}
