/*
 * Tells a HostListener that another user handled a guest application. It logs both user IDs
 * through the owner's logger.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.HostListener

/**
 * Notifier for HostListener.onGuestApplicationProcessedByOtherHost
 */
internal class GuestApplicationProcessedNotifier(
    private val owner: CoGuestStoreImpl,
    private val request: TUIRoomDefine.Request,
    private val operateUser: TUIRoomDefine.UserInfo
) : (HostListener) -> Unit {
    override fun invoke(listener: HostListener) {
        owner.localLogger.log(0, "Listener: onGuestApplicationProcessedByOtherHost with userID=${request.userId}, operateUserID=${operateUser.userId}")
        // Both arguments are converted on their own: first the applicant from the request, then
        // the user held in operateUser.
        listener.onGuestApplicationProcessedByOtherHost(
            LiveUserInfoMapper.requestToLiveUserInfo(request),
            LiveUserInfoMapper.userInfoToLiveUserInfo(operateUser)
        )
    }
}
