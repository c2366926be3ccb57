/*
 * Observable room message list, plus a send-permission flow exposed only through equality.
 */
package io.trtc.tuikit.atomicxcore.api.barrage

import kotlinx.coroutines.flow.StateFlow

data class BarrageState(
    val messageList: StateFlow<List<Barrage>>,
    private val allowSendMessage: StateFlow<Boolean>
)
