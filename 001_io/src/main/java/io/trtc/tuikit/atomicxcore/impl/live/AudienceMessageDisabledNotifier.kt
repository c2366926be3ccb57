/*
 * Carries a user ID and its message-disabled flag to each LiveAudienceListener it is invoked on,
 * building a LiveUserInfo that holds only the ID.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

internal class AudienceMessageDisabledNotifier(
    private val userId: String,
    private val isDisabled: Boolean
) : (LiveAudienceListener) -> Unit {

    override fun invoke(listener: LiveAudienceListener) {
        listener.onAudienceMessageDisabled(LiveUserInfo(userID = userId), isDisabled)
    }
}
