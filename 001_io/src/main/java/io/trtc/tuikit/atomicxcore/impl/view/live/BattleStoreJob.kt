/*
 * Wraps one battle store so that a coroutine can pass it to the controller's battle-store sync.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.live.BattleStore

internal class BattleStoreJob(
    private val viewActions: CoHostController,
    private val store: BattleStore,
) {
    suspend fun run() {
        viewActions.syncBattleStore(store)
    }
}
