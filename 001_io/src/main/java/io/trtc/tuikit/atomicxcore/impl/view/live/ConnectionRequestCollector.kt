/*
 * Mirrors a flow of incoming co-host requests into the controller's receivedConnectionRequest
 * LiveData: each non-null SeatUserInfo is converted to a ConnectionUser, and null clears the
 * pending request.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.impl.live.SeatConverter
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectionRequestCollector(
    private val state: CoHostController
) : FlowCollector<SeatUserInfo?> {
    override suspend fun emit(value: SeatUserInfo?) {
        // The state field is cast to MutableLiveData so it can be written; setting value directly
        // requires this collector to run on the main thread.
        if (value != null) {
            (state.coreState.coHostState.receivedConnectionRequest as MutableLiveData<TUILiveConnectionManager.ConnectionUser?>).value =
                SeatConverter.toConnectionUser(value)
            // Returning here keeps the clearing assignment below from overwriting the request just
            // set.
            return
        }
        (state.coreState.coHostState.receivedConnectionRequest as MutableLiveData<TUILiveConnectionManager.ConnectionUser?>).value = null
    }
}
