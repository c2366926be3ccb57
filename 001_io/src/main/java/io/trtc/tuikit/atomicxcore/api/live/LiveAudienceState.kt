/*
 * Bundles the observable audience list and audience count for one live room.
 */
package io.trtc.tuikit.atomicxcore.api.live

import kotlinx.coroutines.flow.StateFlow

data class LiveAudienceState(
    val audienceList: StateFlow<List<LiveUserInfo>>,
    val audienceCount: StateFlow<Int>
)
