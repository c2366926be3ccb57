/*
 * Delivers one cancelled guest application to a HostListener. As a (HostListener) -> Unit it can
 * be applied to any listener: it logs the applicant's user ID, then converts the request and calls
 * back.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.HostListener

/**
 * Notifier for HostListener.onGuestApplicationCancelled
 */
internal class GuestApplicationCancelledNotifier(
    private val request: TUIRoomDefine.Request,
    private val owner: CoGuestStoreImpl
) : (HostListener) -> Unit {
    override fun invoke(listener: HostListener) {
        owner.localLogger.log(0, "Listener: onGuestApplicationCancelled with userID=${request.userId}")
        listener.onGuestApplicationCancelled(LiveUserInfoMapper.requestToLiveUserInfo(request))
    }
}
