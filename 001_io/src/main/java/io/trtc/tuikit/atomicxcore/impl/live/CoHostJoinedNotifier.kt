/*
 * Wraps one co-host connection user as a function object; invoking it with a CoHostListener
 * reports that user as joined, converted by SeatConverter.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener

internal class CoHostJoinedNotifier(private val user: TUILiveConnectionManager.ConnectionUser) : (CoHostListener) -> Unit {
    override fun invoke(listener: CoHostListener) {
        listener.onCoHostUserJoined(SeatConverter.toSeatUserInfo(user))
    }
}
