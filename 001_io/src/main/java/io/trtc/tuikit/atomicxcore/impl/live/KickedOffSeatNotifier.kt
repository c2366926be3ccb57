/*
 * Packs one kicked-off-seat event into a function over GuestListener, so it can be run once for
 * each listener. Each run logs the event and converts the engine user info before notifying the
 * listener.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.live.GuestListener

class KickedOffSeatNotifier(
    private val store: CoGuestStoreImpl,
    private val seatIndex: Int,
    private val userInfo: TUIRoomDefine.UserInfo,
) : (GuestListener) -> Unit {
    override fun invoke(listener: GuestListener) {
        store.localLogger.log(0, "Listener: onKickedOffSeat with seatIndex=$seatIndex, operateUserID=${userInfo.userId}")
        listener.onKickedOffSeat(seatIndex, LiveUserInfoMapper.userInfoToLiveUserInfo(userInfo))
    }
}
