/*
 * Matches a LiveUserInfo against one room engine user when their user ids are equal.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

class UserIdMatchPredicate(private val userInfo: TUIRoomDefine.UserInfo) : (LiveUserInfo) -> Boolean {
    override fun invoke(info: LiveUserInfo): Boolean = info.userID == userInfo.userId
}
