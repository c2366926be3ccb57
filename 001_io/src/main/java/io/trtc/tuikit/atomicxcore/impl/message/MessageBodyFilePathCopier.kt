package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

/**
 * Returns a copy of the body with only filePath replaced.
 */
internal class MessageBodyFilePathCopier(val path: String) : (MessageBody) -> MessageBody {
    override operator fun invoke(body: MessageBody): MessageBody {
        return body.copy(filePath = path)
    }
}
