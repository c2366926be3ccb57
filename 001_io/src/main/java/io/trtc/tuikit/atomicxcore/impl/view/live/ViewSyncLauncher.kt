/*
 * Launches camera-status and live-state observation as sibling child coroutines, so neither waits
 * on the other and both stop with the scope.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.view.LiveCoreView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.viewSync(view: LiveCoreView) {
    launch {
        view.observeCameraStatus()
    }
    launch {
        view.observeLiveState()
    }
}
