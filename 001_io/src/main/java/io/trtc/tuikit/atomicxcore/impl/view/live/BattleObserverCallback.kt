/*
 * Receives each still-reachable battle observer during forEachBattleObserver's pass.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDefine

fun interface BattleObserverCallback {
    fun accept(observer: LiveCoreViewDefine.BattleObserver)
}
