package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.live.CoHostStore

internal class CoHostTertiaryJob(
    private val viewActions: CoHostController,
    private val store: CoHostStore,
) {
    /**
     * Hands this store to the controller's tertiary host sync; call from a coroutine.
     */
    suspend fun run() {
        viewActions.syncHostTertiary(store)
    }
}
