/*
 * Mirrors each emitted seat-user list into the core state's connected-user LiveData, keeping only
 * entries whose liveID equals the synchronizer's live ID and whose userID is non-empty, each
 * copied into a new engine UserInfo.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import kotlinx.coroutines.flow.FlowCollector

public class ConnectedUserListCollector(private val synchronizer: LiveStateSynchronizer) :
    FlowCollector<List<SeatUserInfo>> {
    /**
     * Assigning LiveData.value must happen on the main thread, so this collector has to be
     * collected there.
     */
    override suspend fun emit(value: List<SeatUserInfo>) {
        (synchronizer.coreState.coGuestState.connectedUserList as MutableLiveData<List<TUIRoomDefine.UserInfo>>)
            .value = value
            .filter { seatUserInfo -> seatUserInfo.liveID == synchronizer.liveId && seatUserInfo.userID.length > 0 }
            .map { seatUserInfo ->
                TUIRoomDefine.UserInfo().also {
                    it.userId = seatUserInfo.userID
                    it.userName = seatUserInfo.userName
                    it.avatarUrl = seatUserInfo.avatarURL
                }
            }
    }
}
