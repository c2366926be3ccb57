/*
 * Forwards download events for a message's original image to its MessageListStoreImpl. Progress
 * and errors go to updateMessageStatus by msgID. On success, updateMessageBody gets the download
 * path and then the handler is notified.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem.V2ProgressInfo
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo

class OriginalImageDownloadCallback(
    private val owner: MessageListStoreImpl,
    private val messageInfo: MessageInfo,
    private val handler: CompletionHandler?,
    private val downloadPath: String
) : V2TIMDownloadCallback {
    override fun onProgress(progressInfo: V2ProgressInfo) {
        // Multiplying before dividing keeps the integer percent exact. For example, 512 of 2048
        // bytes gives 51200 / 2048 = 25.
        val progress = (progressInfo.currentSize * 100 / progressInfo.totalSize).toInt()
        owner.updateMessageStatus(messageInfo.msgID, progress)
    }

    override fun onError(code: Int, desc: String) {
        owner.updateMessageStatus(messageInfo.msgID, 0)
        handler?.onFailure(code, desc)
    }

    override fun onSuccess() {
        // The body is updated before the handler runs, so the handler sees the stored path.
        owner.updateMessageBody(messageInfo, DownloadedOriginalImagePathCopier(downloadPath))
        handler?.onSuccess()
    }
}
