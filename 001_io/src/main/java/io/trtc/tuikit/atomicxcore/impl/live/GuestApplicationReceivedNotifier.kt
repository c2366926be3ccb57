/*
 * Delivers one received guest application to a HostListener, logging the converted applicant
 * before the callback.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.HostListener

/**
 * Notifier for HostListener.onGuestApplicationReceived
 */
internal class GuestApplicationReceivedNotifier(
    private val request: TUIRoomDefine.Request,
    private val owner: CoGuestStoreImpl
) : (HostListener) -> Unit {
    override fun invoke(listener: HostListener) {
        // Converting once means the value written to the log is the same object the listener
        // receives.
        val liveUserInfo = LiveUserInfoMapper.requestToLiveUserInfo(request)
        owner.localLogger.log(0, "Listener: onGuestApplicationReceived with liveUserInfo=$liveUserInfo")
        listener.onGuestApplicationReceived(liveUserInfo)
    }
}
