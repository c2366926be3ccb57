/*
 * Exposes live summary counters as a StateFlow that observers collect for updates.
 */
package io.trtc.tuikit.atomicxcore.api.live

import kotlinx.coroutines.flow.StateFlow

data class LiveSummaryState(
    val summaryData: StateFlow<LiveSummaryData>
)
