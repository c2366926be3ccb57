package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageListChangeReason
import kotlinx.coroutines.delay

/**
 * Resets the change reason to UNKNOWN after a short delay.
 */
class MessageListResetTask(
    @JvmField val store: MessageListStoreImpl
) {
    suspend fun reset() {
        // Observers have about 100 ms to read the last reason.
        delay(100)
        store.changeReason.value = MessageListChangeReason.UNKNOWN
    }
}
