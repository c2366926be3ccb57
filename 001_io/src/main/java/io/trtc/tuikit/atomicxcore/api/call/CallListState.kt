/*
 * Read-only flows for the active call, the recent call set and the paging cursor.
 */
package io.trtc.tuikit.atomicxcore.api.call

import kotlinx.coroutines.flow.StateFlow

data class CallListState(
    var activeCall: StateFlow<CallInfo>,
    var recentCalls: StateFlow<LinkedHashSet<CallInfo>>,
    var cursor: StateFlow<String>,
)
