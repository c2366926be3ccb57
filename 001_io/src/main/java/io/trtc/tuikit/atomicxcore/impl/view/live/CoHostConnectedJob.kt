package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.live.CoHostStore

internal class CoHostConnectedJob(
    private val viewActions: CoHostController,
    private val store: CoHostStore,
) {
    /**
     * Hands this store to the controller's connected hosts sync; call from a coroutine.
     */
    suspend fun run() {
        viewActions.syncHostConnected(store)
    }
}
