/*
 * Bridges an SDK media download to the store. Progress becomes a percentage status, success stores
 * text as the body's videoPath before notifying the handler, and an error resets the status to 0.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem.V2ProgressInfo
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo

/**
 * Reports download progress and, on success, writes the given path into the body's videoPath.
 */
internal class MediaDownloadCallback(
    private val manager: MessageListStoreImpl,
    private val message: MessageInfo,
    private val handler: CompletionHandler?,
    private val text: String,
) : V2TIMDownloadCallback {
    override fun onProgress(progressInfo: V2ProgressInfo) {
        // 300 of 1200 units gives 300*100/1200 = 25 as the status value.
        val progress =
            (progressInfo.getCurrentSize() * 100 / progressInfo.getTotalSize()).toInt()
        manager.updateMessageStatus(message.msgID, progress)
    }

    override fun onSuccess() {
        // Only videoPath is replaced, and the update happens before the handler runs.
        manager.updateMessageBody(
            message,
            MessageBodyVideoPathCopier(text)
        )
        handler?.onSuccess()
    }

    override fun onError(code: Int, desc: String) {
        // Resetting to 0 clears any partial progress shown for this message.
        manager.updateMessageStatus(message.msgID, 0)
        handler?.onFailure(code, desc)
    }
}
