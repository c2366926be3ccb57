/*
 * Bridges an SDK value callback to a suspended coroutine: a successful message list resumes the
 * continuation with that list, and an error resumes it through ResumeHelper with an
 * ErrorCodeException holding the SDK code and description.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import io.trtc.tuikit.atomicxcore.impl.contact.ResumeHelper
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class ValueCallbackContinuation(
    private val continuation: CancellableContinuation<List<V2TIMMessage>>,
) : V2TIMValueCallback<List<V2TIMMessage>> {
    override fun onSuccess(value: List<V2TIMMessage>) {
        continuation.resume(value)
    }

    override fun onError(code: Int, desc: String?) {
        ResumeHelper.resumeWithError(ErrorCodeException(code, desc), continuation)
    }
}
