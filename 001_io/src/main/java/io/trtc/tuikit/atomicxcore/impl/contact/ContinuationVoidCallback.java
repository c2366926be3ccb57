/*
 * Resumes a suspended Unit coroutine from a no-value IM SDK callback, or fails it with an
 * ErrorCodeException holding the SDK's code and description.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuation;

/** Callback adapter that resumes unit on success and resumes with an error on failure. */
public final class ContinuationVoidCallback implements V2TIMCallback {
    /**
     * Typed as the CancellableContinuation interface, so any cancellable continuation fits, not
     * only the Impl class.
     */
    public final CancellableContinuation<Unit> continuation;

    public ContinuationVoidCallback(CancellableContinuation<Unit> continuation) {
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
