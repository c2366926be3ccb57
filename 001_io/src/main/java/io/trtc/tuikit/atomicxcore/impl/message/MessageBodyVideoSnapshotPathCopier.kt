package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

/**
 * Returns a copy of the body with videoSnapshotPath replaced by value.
 */
class MessageBodyVideoSnapshotPathCopier(private val value: String) : (MessageBody) -> MessageBody {
    override fun invoke(messageBodyCopy: MessageBody): MessageBody = messageBodyCopy.copy(videoSnapshotPath = value)
}
