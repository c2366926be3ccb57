/*
 * Bundles observable flows for a message list's items, its last change reason, and whether older
 * or newer messages remain.
 */
package io.trtc.tuikit.atomicxcore.api.message

import kotlinx.coroutines.flow.StateFlow

data class MessageListState(
    val messageList: StateFlow<List<MessageInfo>>,

    val messageListChangeReason: StateFlow<MessageListChangeReason>,

    val hasMoreOlderMessage: StateFlow<Boolean>,

    val hasMoreNewerMessage: StateFlow<Boolean>
)
