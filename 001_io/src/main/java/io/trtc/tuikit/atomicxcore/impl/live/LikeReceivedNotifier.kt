/*
 * Captures a received-likes event (live ID, count, sender) and replays it to each LikeListener
 * through onReceiveLikesMessage when called.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.LikeListener
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

internal class LikeReceivedNotifier(
    private val liveId: String,
    private val likeCount: Long,
    private val liveUserInfo: LiveUserInfo
) : ((LikeListener) -> Unit) {

    override fun invoke(listener: LikeListener) {
        listener.onReceiveLikesMessage(liveId, likeCount, liveUserInfo)
    }
}
