package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

internal object CoreUtil {
    // The user name, or the user ID when the name is empty.
    fun getDisplayName(user: SeatUserInfo): String = user.userName.ifEmpty { user.userID }
}
