/*
 * Passes download events for a message's sound file to its MessageListStoreImpl. Progress and
 * errors go to updateMessageStatus; on success the message body gets the downloaded path before
 * the handler is notified.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem.V2ProgressInfo
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo

class SoundDownloadCallback(
    private val owner: MessageListStoreImpl,
    private val messageInfo: MessageInfo,
    private val handler: CompletionHandler?,
    private val downloadPath: String
) : V2TIMDownloadCallback {
    override fun onProgress(progressInfo: V2ProgressInfo) {
        // Integer percent, with multiplication first: 300 of 1200 bytes gives 30000 / 1200 = 25.
        val progress = (progressInfo.currentSize * 100 / progressInfo.totalSize).toInt()
        owner.updateMessageStatus(messageInfo.msgID, progress)
    }

    override fun onError(code: Int, desc: String) {
        // On error the status is set to 0 before the failure goes to the handler.
        owner.updateMessageStatus(messageInfo.msgID, 0)
        handler?.onFailure(code, desc)
    }

    override fun onSuccess() {
        owner.updateMessageBody(messageInfo, DownloadedSoundPathCopier(downloadPath))
        handler?.onSuccess()
    }
}
