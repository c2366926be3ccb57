package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager.ConnectionUser
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener

// Tells a co-host listener that the request to this user was rejected.
class CoHostRejectedNotifier(
    private val user: ConnectionUser
) : (CoHostListener) -> Unit {
    /**
     * Converts the user on each call, so one notifier can serve many listeners.
     */
    override fun invoke(listener: CoHostListener) {
        listener.onCoHostRequestRejected(SeatConverter.toSeatUserInfo(user))
    }
}
