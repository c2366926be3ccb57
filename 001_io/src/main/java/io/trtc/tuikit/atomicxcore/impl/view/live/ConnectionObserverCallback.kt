/*
 * Receives each still-reachable connection observer during forEachConnectionObserver's pass.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDefine

fun interface ConnectionObserverCallback {
    fun accept(observer: LiveCoreViewDefine.ConnectionObserver)
}
