/*
 * Converts room engine request and user records into LiveUserInfo by copying id, name and avatar
 * URL.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

internal object LiveUserInfoMapper {

    /**
     * Builds the result with the no-argument constructor and setters, not the three-argument
     * constructor.
     */
    fun requestToLiveUserInfo(request: TUIRoomDefine.Request): LiveUserInfo {
        val info = LiveUserInfo()
        info.userID = request.userId
        info.userName = request.userName
        info.avatarURL = request.avatarUrl
        return info
    }

    fun userInfoToLiveUserInfo(userInfo: TUIRoomDefine.UserInfo): LiveUserInfo {
        return LiveUserInfo(userInfo.userId, userInfo.userName, userInfo.avatarUrl)
    }
}
