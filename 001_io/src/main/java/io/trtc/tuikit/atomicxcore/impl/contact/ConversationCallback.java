/*
 * Delivers the V2TIMConversation that the IM SDK returns to a suspended coroutine. An SDK error is
 * instead raised in the coroutine as an ErrorCodeException carrying the code and description.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import kotlinx.coroutines.CancellableContinuation;

/** Callback adapter that resumes with V2TIMConversation on success. */
public final class ConversationCallback implements V2TIMValueCallback {
    public final CancellableContinuation<V2TIMConversation> continuation;

    public ConversationCallback(CancellableContinuation<V2TIMConversation> continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onSuccess(Object data) {
        // The payload is passed through unchecked, so a null conversation from the SDK resumes the
        // coroutine with null rather than with an error.
        V2TIMConversation result = (V2TIMConversation) data;
        continuation.resumeWith(result);
    }

    @Override
    public void onError(int code, String desc) {
        ResumeHelper.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }
}
