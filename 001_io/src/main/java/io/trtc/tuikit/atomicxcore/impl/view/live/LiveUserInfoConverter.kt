/*
 * Copies a LiveUserInfo's ID, name and avatar URL into a new engine UserInfo; other UserInfo
 * fields keep their defaults.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

internal object LiveUserInfoConverter {

    fun toTUIUserInfo(liveUserInfo: LiveUserInfo): TUIRoomDefine.UserInfo {
        return TUIRoomDefine.UserInfo().apply {
            userId = liveUserInfo.userID
            userName = liveUserInfo.userName
            avatarUrl = liveUserInfo.avatarURL
        }
    }
}
