package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

/**
 * Returns a copy of the body with only its largeImagePath replaced.
 */
internal class MessageBodyLargeImagePathCopier(private val data: String) : (MessageBody) -> MessageBody {
    override fun invoke(messageBodyCopy: MessageBody): MessageBody {
        return messageBodyCopy.copy(largeImagePath = data)
    }
}
