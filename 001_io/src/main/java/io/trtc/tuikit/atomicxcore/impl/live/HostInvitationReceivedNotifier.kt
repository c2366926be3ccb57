/*
 * Delivers one received host invitation to a GuestListener, logging the converted user before the
 * callback.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.GuestListener

/**
 * Notifier for GuestListener.onHostInvitationReceived
 */
internal class HostInvitationReceivedNotifier(
    private val request: TUIRoomDefine.Request,
    private val owner: CoGuestStoreImpl
) : (GuestListener) -> Unit {
    override fun invoke(listener: GuestListener) {
        // A single conversion is shared by the log line and the callback, so both show the same
        // value.
        val liveUserInfo = LiveUserInfoMapper.requestToLiveUserInfo(request)
        owner.localLogger.log(0, "Listener: onHostInvitationReceived with liveUserInfo=$liveUserInfo")
        listener.onHostInvitationReceived(liveUserInfo)
    }
}
