/*
 * Collects applicant lists from a flow and mirrors them into the controller's
 * coGuestState.applicantList LiveData as TUIRoomDefine.UserInfo values.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import kotlinx.coroutines.flow.FlowCollector

class ApplicantListCollector(
    private val viewModel: CoHostController
) : FlowCollector<List<LiveUserInfo>> {

    /**
     * Casts the exposed LiveData to MutableLiveData and replaces its value with each emission;
     * toSet drops converted entries that compare equal, and setValue must run on the main thread.
     */
    override suspend fun emit(value: List<LiveUserInfo>) {
        (viewModel.coreState.coGuestState.applicantList as MutableLiveData<Set<TUIRoomDefine.UserInfo>>).value = value.map {
            LiveUserInfoConverter.toTUIUserInfo(it)
        }.toSet()
    }
}
