/*
 * Copies each mirror flag from a flow into the CoHostController's isMirrorEnabled LiveData. This
 * assumes the LiveData is mutable, and setting value requires the main thread.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.FlowCollector

internal class MirrorEnabledCollector(private val owner: CoHostController) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        (owner.coreState.mediaState.isMirrorEnabled as MutableLiveData<Boolean>).value = value
    }
}
