/*
 * Function object that tells a co-host listener a request was accepted, converting the stored
 * connection user to a SeatUserInfo on each invocation.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener

internal class CoHostRequestAcceptedNotifier(
    private val user: TUILiveConnectionManager.ConnectionUser
) : (CoHostListener) -> Unit {
    override fun invoke(listener: CoHostListener) {
        listener.onCoHostRequestAccepted(SeatConverter.toSeatUserInfo(user))
    }
}
