/*
 * Connects a no-value IM SDK callback to an awaiting Unit coroutine. The coroutine resumes with
 * Unit on success, or receives an ErrorCodeException failure built from the SDK's code and
 * description.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuationImpl;

/** V2TIMCallback that resumes unit on success and resumes with error on failure. */
public final class SetReceiveOptCallback implements V2TIMCallback {
    /**
     * A continuation can be resumed only once, so each instance serves a single SDK call.
     */
    public final CancellableContinuationImpl<Unit> continuation;

    public SetReceiveOptCallback(CancellableContinuationImpl<Unit> continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onSuccess() {
        continuation.resumeWith(Unit.INSTANCE);
    }

    @Override
    public void onError(int code, String desc) {
        ResumeHelper.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }
}
