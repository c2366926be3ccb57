/*
 * Suspend function object that ignores its CoroutineScope and just awaits
 * viewModel.observeLiveList for the given store, finishing only when that call returns.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import kotlinx.coroutines.CoroutineScope

class LiveListStoreSuspendLambda(
    private val viewModel: CoHostController,
    private val store: LiveListStore
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.observeLiveList(store)
    }
}
