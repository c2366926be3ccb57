/*
 * Converts an engine battle participant into a SeatUserInfo as a general user, with both device
 * statuses OFF and its room ID carried over.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.live.Role
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

internal object BattleUserConverter {

    fun toSeatUserInfo(user: TUILiveBattleManager.BattleUser?): SeatUserInfo {
        // A null participant yields a default SeatUserInfo() rather than failing.
        if (user == null) {
            return SeatUserInfo()
        }
        return SeatUserInfo(
            user.userId,
            user.userName,
            user.avatarUrl,
            Role.GENERAL_USER,
            user.roomId,
            DeviceStatus.OFF,
            true,
            DeviceStatus.OFF,
            true
        )
    }
}
