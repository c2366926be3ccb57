/*
 * Wraps one seat store so that a coroutine can pass it to the controller's seat-store sync.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore

internal class LiveSeatStoreJob(
    private val viewActions: CoHostController,
    private val store: LiveSeatStore,
) {
    suspend fun run() {
        viewActions.syncSeatStore(store)
    }
}
