/*
 * Wraps one joined user as a callable that converts the user to a LiveUserInfo and reports
 * onAudienceJoined to a given listener.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener

class AudienceJoinNotifier(private val userInfo: TUIRoomDefine.UserInfo) : (LiveAudienceListener) -> Unit {
    override fun invoke(listener: LiveAudienceListener) {
        listener.onAudienceJoined(LiveUserInfoMapper.userInfoToLiveUserInfo(userInfo))
    }
}
