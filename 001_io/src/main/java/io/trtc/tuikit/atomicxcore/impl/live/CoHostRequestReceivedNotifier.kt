/*
 * Function object that delivers a received co-host request to a listener, with the connection user
 * converted to SeatUserInfo and the request message passed through unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener

internal class CoHostRequestReceivedNotifier(
    private val user: TUILiveConnectionManager.ConnectionUser,
    private val requestMessage: String
) : (CoHostListener) -> Unit {
    override fun invoke(listener: CoHostListener) {
        listener.onCoHostRequestReceived(SeatConverter.toSeatUserInfo(user), requestMessage)
    }
}
