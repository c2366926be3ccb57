/*
 * Runs seat-list observation in a child coroutine, so viewStart returns without waiting for it.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.view.LiveCoreView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.viewStart(view: LiveCoreView) {
    launch {
        view.observeSeatList()
    }
}
