/*
 * Pushes each Boolean from a flow into the shared front-camera LiveData of the core media state.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.FlowCollector

internal class FrontCameraCollector(private val viewModel: CoHostController) : FlowCollector<Boolean> {
    /**
     * setValue must run on the main thread, so collection has to happen there.
     */
    override suspend fun emit(value: Boolean) {
        (viewModel.coreState.mediaState.isFrontCamera as MutableLiveData<Boolean>).value = value
    }
}
