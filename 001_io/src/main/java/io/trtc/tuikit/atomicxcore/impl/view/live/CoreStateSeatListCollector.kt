/*
 * Converts each emitted SeatInfo list into the engine's TUIRoomDefine.SeatInfo form and writes it,
 * along with the IDs of users whose microphone or camera is on, into the core state's LiveData.
 * The casts require these fields to be MutableLiveData at runtime. Setting value requires running
 * on the main thread.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo
import kotlinx.coroutines.flow.FlowCollector

internal class CoreStateSeatListCollector(
    private val context: CoHostController
) : FlowCollector<List<SeatInfo>> {
    /**
     * The seat list keeps only seats whose liveID equals context.liveId, while the audio and video
     * sets use every seat. For example, two own-room seats and one connected-room seat give two
     * seats but up to three stream IDs.
     */
    override suspend fun emit(value: List<SeatInfo>) {
        (context.coreState.coGuestState.seatList as MutableLiveData<List<TUIRoomDefine.SeatInfo>>).value = value
            .filter { context.liveId == it.userInfo.liveID }
            .map { info ->
                TUIRoomDefine.SeatInfo().apply {
                    index = info.index
                    userId = info.userInfo.userID
                    userName = info.userInfo.userName
                    // nameCard has no separate source here and copies userName.
                    nameCard = info.userInfo.userName
                    avatarUrl = info.userInfo.avatarURL
                    roomId = info.userInfo.liveID
                    isLocked = info.isLocked
                    // Lock flags are the negation of the allow flags, so allowOpenCamera false
                    // gives isVideoLocked true.
                    isVideoLocked = !info.userInfo.allowOpenCamera
                    isAudioLocked = !info.userInfo.allowOpenMicrophone
                }
            }
        (context.coreState.userState.hasAudioStreamUserList as MutableLiveData<Set<String>>).value = value
            .filter { it.userInfo.microphoneStatus == DeviceStatus.ON }
            .map { it.userInfo.userID }
            .toSet()
        (context.coreState.userState.hasVideoStreamUserList as MutableLiveData<Set<String>>).value = value
            .filter { it.userInfo.cameraStatus == DeviceStatus.ON }
            .map { it.userInfo.userID }
            .toSet()
    }
}
