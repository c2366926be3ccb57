package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager.ConnectionUser
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener

// Tells a co-host listener that the request between these two users timed out.
class CoHostTimeoutNotifier(
    private val user: ConnectionUser,
    private val otherUser: ConnectionUser
) : (CoHostListener) -> Unit {
    /**
     * Argument order follows the constructor: user goes first and otherUser second, so swapping
     * them changes meaning.
     */
    override fun invoke(listener: CoHostListener) {
        listener.onCoHostRequestTimeout(SeatConverter.toSeatUserInfo(user), SeatConverter.toSeatUserInfo(otherUser))
    }
}
