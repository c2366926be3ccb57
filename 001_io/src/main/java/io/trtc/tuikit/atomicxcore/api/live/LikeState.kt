/*
 * Wraps the total like count in a StateFlow that collectors can observe.
 */
package io.trtc.tuikit.atomicxcore.api.live

import kotlinx.coroutines.flow.StateFlow

data class LikeState(
    val totalLikeCount: StateFlow<Long>,
)
