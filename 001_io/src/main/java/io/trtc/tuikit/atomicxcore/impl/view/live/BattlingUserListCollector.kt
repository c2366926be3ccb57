/*
 * Flow collector that rebuilds the controller's battlingUserList LiveData from seat users, turning
 * each into a TUILiveBattleManager.BattleUser in the same order.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import kotlinx.coroutines.flow.FlowCollector

class BattlingUserListCollector(
    private val viewModel: CoHostController
) : FlowCollector<List<SeatUserInfo>> {

    /**
     * Each emission replaces the whole list through a cast to MutableLiveData; an empty input
     * gives an empty list.
     */
    override suspend fun emit(value: List<SeatUserInfo>) {
        (viewModel.coreState.battleState.battlingUserList as MutableLiveData<List<TUILiveBattleManager.BattleUser>>).value = value.map { seatUser ->
            TUILiveBattleManager.BattleUser().apply {
                this.roomId = seatUser.liveID
                this.userId = seatUser.userID
                this.userName = seatUser.userName
                this.avatarUrl = seatUser.avatarURL
                // Every BattleUser built here starts with score 0.
                this.score = 0
            }
        }
    }
}
