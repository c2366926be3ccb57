/*
 * Delivers one cancelled host invitation to a GuestListener. It logs the inviting request's user
 * ID, then converts the request and calls onHostInvitationCancelled.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.GuestListener

/**
 * Notifier for GuestListener.onHostInvitationCancelled
 */
internal class HostInvitationCancelledNotifier(
    private val request: TUIRoomDefine.Request,
    private val owner: CoGuestStoreImpl
) : (GuestListener) -> Unit {
    override fun invoke(listener: GuestListener) {
        owner.localLogger.log(0, "Listener: onHostInvitationCancelled with userID=${request.userId}")
        listener.onHostInvitationCancelled(LiveUserInfoMapper.requestToLiveUserInfo(request))
    }
}
