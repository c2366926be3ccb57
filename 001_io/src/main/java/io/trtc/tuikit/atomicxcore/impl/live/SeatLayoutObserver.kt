/*
 * Turns layout pushes from the live layout manager into the seat store's state. Each change for
 * the store's own room replaces the canvas flow and rebuilds the whole seat list from the layout,
 * including user device states and on-canvas regions. It writes only while
 * LiveSeatStoreImpl.isSeatLayoutValid reports false, which is the opposite of the check in
 * SeatStateObserver and SeatListLoadCallback, so any one store state lets only one of those
 * sources fill seatListFlow. Two private extensions render layouts and seats as text for the log.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveLayoutManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.live.LiveCanvas
import io.trtc.tuikit.atomicxcore.api.live.RegionInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import kotlinx.coroutines.flow.update

/**
 * 座位布局观察者
 *
 * 监听座位布局变化（TUILiveLayoutManager.onSeatLayoutChanged）。
 */
internal class SeatLayoutObserver(
    private val store: LiveSeatStoreImpl
) : TUILiveLayoutManager.Observer() {

    override fun onSeatLayoutChanged(roomID: String, layout: TUILiveLayoutManager.SeatLayout) {
        // Events for other rooms are dropped, because the store's liveId is the only room this
        // observer tracks.
        if (roomID != store.liveId) return
        if (LiveSeatStoreImpl.isSeatLayoutValid(store)) return

        store.logger.log(0, "onSeatLayoutChanged:roomID${roomID}, layout${layout.toLogString()}")

        val canvas = LiveCanvas(
            w = layout.canvasWidth,
            h = layout.canvasHeight,
            templateID = layout.templateId
        )
        store.canvasFlow.update { canvas }

        val seatList = layout.seatList.map { fullInfo ->
            val seatUserInfo = SeatUserInfo(
                userID = fullInfo.userId,
                userName = fullInfo.userName,
                avatarURL = fullInfo.userAvatar,
                liveID = fullInfo.roomId,
                microphoneStatus = if (fullInfo.userMicrophoneStatus == TUIRoomDefine.DeviceStatus.OPENED) {
                    DeviceStatus.ON
                } else {
                    DeviceStatus.OFF
                },
                allowOpenMicrophone = fullInfo.userMicrophoneStatus != TUIRoomDefine.DeviceStatus.CLOSED_BY_ADMIN,
                cameraStatus = if (fullInfo.userCameraStatus == TUIRoomDefine.DeviceStatus.OPENED) {
                    DeviceStatus.ON
                } else {
                    DeviceStatus.OFF
                },
                allowOpenCamera = fullInfo.userCameraStatus != TUIRoomDefine.DeviceStatus.CLOSED_BY_ADMIN
            )
            SeatInfo(
                index = fullInfo.seatIndex,
                isLocked = fullInfo.isSeatLocked,
                userInfo = seatUserInfo,
                region = RegionInfo(
                    x = fullInfo.x,
                    y = fullInfo.y,
                    w = fullInfo.width,
                    h = fullInfo.height,
                    zorder = fullInfo.zorder
                )
            )
        }
        // The rebuilt list replaces the old one outright, so seats missing from this layout drop
        // out of the flow instead of keeping stale entries.
        store.seatListFlow.update { seatList }
    }
}

// 布局的日志描述
private fun TUILiveLayoutManager.SeatLayout.toLogString(): String {
    val builder = StringBuilder("SeatLayout{templateId=")
    builder.append(templateId)
    builder.append(", canvasWidth=").append(canvasWidth)
    builder.append(", canvasHeight=").append(canvasHeight)
    builder.append(", seatList=")
    // A null seat list is written as the word null instead of brackets, so the log line still
    // renders for a layout without a seat list.
    if (seatList != null) {
        builder.append("[")
        seatList.forEachIndexed { index, info ->
            if (index > 0) {
                builder.append(", ")
            }
            builder.append(info.toLogString())
        }
        builder.append("]")
    } else {
        builder.append("null")
    }
    builder.append("}")
    return builder.toString()
}

// 座位的日志描述
private fun TUIRoomDefine.SeatFullInfo.toLogString(): String =
    "SeatFullInfo{roomId='$roomId', seatIndex=$seatIndex, isSeatLocked=$isSeatLocked, userId='$userId', " +
        "userName='$userName', userAvatar='$userAvatar', userMicrophoneStatus=$userMicrophoneStatus, " +
        "userCameraStatus=$userCameraStatus, userSuspendStatus=$userSuspendStatus, x=$x, y=$y, " +
        "width=$width, height=$height, zorder=$zorder}"
