package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.live.Role
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

/**
 * Conversion logic between core seat types and TUIRoomDefine / TUILiveConnectionManager types
 */
internal object SeatConverter {
    /**
     * Convert core SeatInfo to SeatFullInfo (for TUIRoomEngine)
     *
     * @param data Core seat information
     * @return TUIRoomDefine.SeatFullInfo for TUIRoomEngine use
     */
    fun toSeatFullInfo(data: SeatInfo): TUIRoomDefine.SeatFullInfo {
        // Builds a new object on every call; roomId is taken from the seated user's liveID.
        return TUIRoomDefine.SeatFullInfo().apply {
            roomId = data.userInfo.liveID
            seatIndex = data.index
            isSeatLocked = data.isLocked
            userId = data.userInfo.userID
            userName = data.userInfo.userName
            userAvatar = data.userInfo.avatarURL
            // Only ON maps to OPENED. Every other status becomes CLOSED_BY_SELF, so an
            // admin-closed state cannot come out of this conversion.
            userMicrophoneStatus = if (data.userInfo.microphoneStatus == DeviceStatus.ON) {
                TUIRoomDefine.DeviceStatus.OPENED
            } else {
                TUIRoomDefine.DeviceStatus.CLOSED_BY_SELF
            }
            userCameraStatus = if (data.userInfo.cameraStatus == DeviceStatus.ON) {
                TUIRoomDefine.DeviceStatus.OPENED
            } else {
                TUIRoomDefine.DeviceStatus.CLOSED_BY_SELF
            }
            // Suspend status is always reported as NONE, whatever the source seat holds.
            userSuspendStatus = TUIRoomDefine.SuspendStatus.NONE
            x = data.region.x
            y = data.region.y
            // The core region's w and h map to width and height. x, y and zorder keep their names.
            width = data.region.w
            height = data.region.h
            zorder = data.region.zorder
        }
    }

    /**
     * Convert core SeatUserInfo to TUILiveConnectionManager.ConnectionUser
     *
     * @param userInfo Core seat user information
     * @return ConnectionUser object for connection APIs
     */
    fun toConnectionUser(userInfo: SeatUserInfo?): TUILiveConnectionManager.ConnectionUser {
        // A null userInfo gives a ConnectionUser with all four fields null instead of failing.
        return TUILiveConnectionManager.ConnectionUser().apply {
            userId = userInfo?.userID
            userName = userInfo?.userName
            avatarUrl = userInfo?.avatarURL
            roomId = userInfo?.liveID
        }
    }
    
    /**
     * Convert TUILiveConnectionManager.ConnectionUser to core SeatUserInfo
     *
     * @param seatInfo ConnectionUser object from connection APIs
     * @return Core seat user information
     */
    fun toSeatUserInfo(seatInfo: TUILiveConnectionManager.ConnectionUser): SeatUserInfo {
        // All four fields must be non-null. Any null one throws NullPointerException here.
        return SeatUserInfo(
            userID = seatInfo.userId!!,
            liveID = seatInfo.roomId!!,
            userName = seatInfo.userName!!,
            avatarURL = seatInfo.avatarUrl!!
        )
    }
    
    /**
     * Convert TUIRoomDefine.SeatInfo to core SeatUserInfo with device status
     *
     * Used when converting seat list from TUIRoomEngine to core format.
     *
     * @param seatInfo Seat information from TUIRoomEngine
     * @param isDeviceOpened Whether the device is opened
     * @param isHost Whether the user is the host
     * @return Core seat user information with status
     */
    fun toSeatUserInfoWithStatus(
        seatInfo: TUIRoomDefine.SeatInfo,
        isDeviceOpened: Boolean,
        isHost: Boolean
    ): SeatUserInfo {
        // userId, roomId, userName and avatarUrl must be non-null or this throws. The role comes
        // only from isHost, and isDeviceOpened drives only the microphone status.
        return SeatUserInfo(
            userID = seatInfo.userId!!,
            liveID = seatInfo.roomId!!,
            userName = seatInfo.userName!!,
            avatarURL = seatInfo.avatarUrl!!,
            role = if (isHost) Role.OWNER else Role.GENERAL_USER,
            microphoneStatus = if (isDeviceOpened) DeviceStatus.ON else DeviceStatus.OFF,
            allowOpenMicrophone = !seatInfo.isAudioLocked,
            allowOpenCamera = !seatInfo.isVideoLocked
        )
    }
}
