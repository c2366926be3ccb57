/*
 * Passes download events for a video message's snapshot image to its MessageListStoreImpl.
 * Progress and errors go to updateMessageStatus; on success the message body gets the snapshot
 * path before the handler is notified.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem.V2ProgressInfo
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo

class VideoSnapshotDownloadCallback(
    private val owner: MessageListStoreImpl,
    private val messageInfo: MessageInfo,
    private val handler: CompletionHandler?,
    private val downloadPath: String
) : V2TIMDownloadCallback {
    override fun onProgress(progressInfo: V2ProgressInfo) {
        // Integer percent, with multiplication first: 750 of 1000 bytes gives 75000 / 1000 = 75.
        val progress = (progressInfo.currentSize * 100 / progressInfo.totalSize).toInt()
        owner.updateMessageStatus(messageInfo.msgID, progress)
    }

    override fun onError(code: Int, desc: String) {
        owner.updateMessageStatus(messageInfo.msgID, 0)
        handler?.onFailure(code, desc)
    }

    override fun onSuccess() {
        // The body is replaced before the handler's onSuccess, so the handler sees the downloaded
        // path.
        owner.updateMessageBody(messageInfo, DownloadedVideoSnapshotPathCopier(downloadPath))
        handler?.onSuccess()
    }
}
