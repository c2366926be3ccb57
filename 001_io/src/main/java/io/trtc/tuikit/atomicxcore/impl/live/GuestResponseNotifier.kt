/*
 * A function object that, when invoked on a GuestListener, reports a guest application response of
 * true with a LiveUserInfo built from the stored userId.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.GuestListener
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

internal class GuestResponseNotifier(private val userId: String) : (GuestListener) -> Unit {
    override fun invoke(listener: GuestListener) {
        listener.onGuestApplicationResponded(true, LiveUserInfo(userId))
    }
}
