package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

/**
 * Returns a copy of the body with its thumbImagePath set to the given string.
 */
internal class MessageBodyThumbImagePathCopier(private val data: String) : (MessageBody) -> MessageBody {
    override fun invoke(messageBodyCopy: MessageBody): MessageBody {
        return messageBodyCopy.copy(thumbImagePath = data)
    }
}
