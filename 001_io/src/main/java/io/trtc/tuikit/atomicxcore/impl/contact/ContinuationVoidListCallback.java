/*
 * Resumes a Unit coroutine once a list-returning IM SDK call succeeds and discards the list
 * itself. An error resumes the coroutine with an ErrorCodeException failure instead.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import java.util.List;

import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuation;

/** List callback that resumes unit on success and resumes with error on failure. */
public final class ContinuationVoidListCallback implements V2TIMValueCallback {
    public final CancellableContinuation<Unit> continuation;

    public ContinuationVoidListCallback(CancellableContinuation<Unit> continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onSuccess(Object data) {
        // The cast requires the payload to be a List or null; the list's contents are never read.
        List<?> result = (List<?>) data;
        continuation.resumeWith(Unit.INSTANCE);
    }

    @Override
    public void onError(int code, String desc) {
        ResumeHelper.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }
}
