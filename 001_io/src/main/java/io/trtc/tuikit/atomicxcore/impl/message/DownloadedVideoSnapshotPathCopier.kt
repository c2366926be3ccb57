/*
 * Function object that returns a copy of a message body whose videoSnapshotPath is the stored
 * path, used by VideoSnapshotDownloadCallback on success.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

class DownloadedVideoSnapshotPathCopier(private val value: String) : (MessageBody) -> MessageBody {
    override fun invoke(messageBodyCopy: MessageBody): MessageBody = messageBodyCopy.copy(videoSnapshotPath = value)
}
