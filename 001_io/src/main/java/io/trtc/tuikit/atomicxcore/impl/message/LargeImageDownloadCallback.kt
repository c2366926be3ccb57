/*
 * Reports a large-image download to the message store: progress becomes a percentage status,
 * success writes the local path into the message body, and an error resets the status to 0.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem.V2ProgressInfo
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo

internal class LargeImageDownloadCallback(
    private val manager: MessageListStoreImpl,
    private val messageInfo: MessageInfo,
    private val handler: CompletionHandler?,
    private val path: String,
) : V2TIMDownloadCallback {
    override fun onProgress(progressInfo: V2ProgressInfo) {
        // Integer division truncates, so 1000 of 3000 bytes gives a status of 33.
        manager.updateMessageStatus(messageInfo.msgID, ((progressInfo.getCurrentSize() * 100) / progressInfo.getTotalSize()).toInt())
    }

    override fun onSuccess() {
        // The local path goes into the body's largeImagePath before the caller hears of success.
        manager.updateMessageBody(messageInfo, MessageBodyLargeImagePathCopier(path))
        handler?.onSuccess()
    }

    override fun onError(
        code: Int,
        desc: String,
    ) {
        // The status is reset to 0 before the failure reaches the handler.
        manager.updateMessageStatus(messageInfo.msgID, 0)
        handler?.onFailure(code, desc)
    }
}
