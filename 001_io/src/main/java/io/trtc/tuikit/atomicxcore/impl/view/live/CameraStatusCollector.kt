/*
 * Reacts to each camera status from a flow by building a one-seat layout for the local user on a
 * fixed 720x1280 canvas and handing it to the LiveCoreView. The layout is rebuilt on every
 * emission. It is applied only when the camera is on, the view is a push view, no live ID is set
 * yet, and it differs from the view's lastSeatLayout.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineImpl
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.live.LiveCanvas
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.RegionInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.api.view.CoreViewType
import io.trtc.tuikit.atomicxcore.api.view.LiveCoreView
import io.trtc.tuikit.atomicxcore.impl.live.SeatLayout
import kotlinx.coroutines.flow.FlowCollector

internal class CameraStatusCollector(private val coreView: LiveCoreView,
                            private val liveListStore: LiveListStore) : FlowCollector<DeviceStatus> {
    override suspend fun emit(value: DeviceStatus) {
        val cameraStatus = value
        // The seat region uses the same 720x1280 size from 0,0, so the single seat fills the whole
        // canvas.
        val canvas = LiveCanvas(720, 1280, 0)
        val currentUserInfo = TUIRoomEngineImpl.getSelfInfo()
        val seatList = arrayListOf<SeatInfo>()
        seatList.add(
            SeatInfo(
                0,
                false,
                userInfo = SeatUserInfo(
                    userID = currentUserInfo.userId,
                    userName = currentUserInfo.userName,
                    avatarURL = currentUserInfo.avatarUrl,
                    liveID = "live_${currentUserInfo.userId}",
                    microphoneStatus = DeviceStatus.OFF,
                    cameraStatus = DeviceStatus.OFF,
                ),
                region = RegionInfo(0, 0, 720, 1280, 0)
            )
        )
        val seatLayout = SeatLayout(canvas, seatList)
        // Comparing against lastSeatLayout with != means a repeated ON emission that builds an
        // equal layout does not call updateSeatLayout again.
        if (cameraStatus == DeviceStatus.ON
            && coreView.viewType == CoreViewType.PUSH_VIEW
            && liveListStore.liveState.currentLive.value.liveID.isEmpty()
            && seatLayout != coreView.lastSeatLayout
        ) {
            coreView.logger.log(
                0,
                "oid:${coreView.oid}, onCameraStatusChanged updateSeatLayout $seatLayout"
            )
            coreView.updateSeatLayout(seatLayout)
        }
    }
}
