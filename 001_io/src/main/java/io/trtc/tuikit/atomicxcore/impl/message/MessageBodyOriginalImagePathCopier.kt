package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

/**
 * Returns a copy of the body with originalImagePath replaced by value.
 */
class MessageBodyOriginalImagePathCopier(private val value: String) : (MessageBody) -> MessageBody {
    override fun invoke(messageBodyCopy: MessageBody): MessageBody = messageBodyCopy.copy(originalImagePath = value)
}
