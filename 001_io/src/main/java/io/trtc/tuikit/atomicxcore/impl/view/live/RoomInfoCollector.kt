/*
 * Copies each emitted LiveInfo into the core room state: the live ID, the owner converted to
 * engine user info, and the max co-guest count taken from maxSeatCount.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import kotlinx.coroutines.flow.FlowCollector

internal class RoomInfoCollector(private val viewModel: CoHostController) : FlowCollector<LiveInfo> {
    /**
     * These are three separate setValue calls, each notifying observers at once, so an observer
     * may see the new room ID before the owner and count change.
     */
    override suspend fun emit(info: LiveInfo) {
        (viewModel.coreState.roomState.roomId as MutableLiveData<String>).value = info.liveID
        (viewModel.coreState.roomState.ownerInfo as MutableLiveData<TUIRoomDefine.UserInfo>).value =
            LiveUserInfoConverter.toTUIUserInfo(info.liveOwner)
        (viewModel.coreState.roomState.maxCoGuestCount as MutableLiveData<Int>).value = info.maxSeatCount
    }
}
