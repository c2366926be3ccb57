/*
 * Turns one room user who left into a LiveAudienceListener callback, converting the stored engine
 * user through LiveUserInfoMapper at each invocation.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener

internal class AudienceLeftNotifier(
    private val userInfo: TUIRoomDefine.UserInfo
) : (LiveAudienceListener) -> Unit {

    override fun invoke(listener: LiveAudienceListener) {
        listener.onAudienceLeft(LiveUserInfoMapper.userInfoToLiveUserInfo(userInfo))
    }
}
