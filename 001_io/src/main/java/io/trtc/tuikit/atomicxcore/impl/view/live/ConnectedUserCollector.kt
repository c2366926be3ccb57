/*
 * Mirrors each emitted list of connected seat users into coHostState.connectedUserList. Each entry
 * is converted with SeatConverter.toConnectionUser, and the whole previous list is replaced.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.impl.live.SeatConverter
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectedUserCollector(private val owner: CoHostController) : FlowCollector<List<SeatUserInfo>> {
    /**
     * Assigning value uses LiveData's main-thread setter, so emit must run on the main thread.
     */
    override suspend fun emit(value: List<SeatUserInfo>) {
        // Update connected user list
        (owner.coreState.coHostState.connectedUserList
                as MutableLiveData<List<TUILiveConnectionManager.ConnectionUser>>).value = value.map { seatUserInfo ->
            SeatConverter.toConnectionUser(seatUserInfo)
        }
    }
}
