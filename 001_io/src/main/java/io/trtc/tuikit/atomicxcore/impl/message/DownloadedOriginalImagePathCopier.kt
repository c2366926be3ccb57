/*
 * Function object that returns a copy of a message body whose originalImagePath is the stored
 * path, used by OriginalImageDownloadCallback on success.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

class DownloadedOriginalImagePathCopier(private val value: String) : (MessageBody) -> MessageBody {
    override fun invoke(messageBodyCopy: MessageBody): MessageBody = messageBodyCopy.copy(originalImagePath = value)
}
