/*
 * Mirrors each emitted list of live users into the co-guest invitee LiveData, converting every
 * entry to the engine's user info type.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import kotlinx.coroutines.flow.FlowCollector

internal class InviteeListCollector(private val viewModel: CoHostController) : FlowCollector<List<LiveUserInfo>> {
    /**
     * Converted entries that compare equal collapse into one in the Set; an empty list publishes
     * an empty set.
     */
    override suspend fun emit(list: List<LiveUserInfo>) {
        (viewModel.coreState.coGuestState.inviteeList as MutableLiveData<Set<TUIRoomDefine.UserInfo>>).value =
            list.map { LiveUserInfoConverter.toTUIUserInfo(it) }.toSet()
    }
}
