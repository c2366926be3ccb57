/*
 * Function object that tells a co-host listener a request was cancelled, passing the converted
 * connection user first and the stored SeatUserInfo unchanged second.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

internal class CoHostRequestCancelledNotifier(
    private val user: TUILiveConnectionManager.ConnectionUser,
    private val userInfo: SeatUserInfo
) : (CoHostListener) -> Unit {
    override fun invoke(listener: CoHostListener) {
        listener.onCoHostRequestCancelled(SeatConverter.toSeatUserInfo(user), userInfo)
    }
}
