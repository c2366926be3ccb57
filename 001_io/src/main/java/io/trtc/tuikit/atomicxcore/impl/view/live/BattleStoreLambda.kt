/*
 * Suspending helper that hands a BattleStore straight to the owner's handleBattleStore and adds
 * nothing else.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.live.BattleStore

/**
 * 拿到battleStore后，交给CoHostController处理
 */
internal suspend fun battleStoreLambda(owner: CoHostController, store: BattleStore) {
    owner.handleBattleStore(store)
}
