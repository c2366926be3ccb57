package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import java.util.List;

import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuationImpl;

/** Callback adapter that resumes when V2TIMValueCallback is invoked (List variant). */
public final class ContinuationListCallback implements V2TIMValueCallback {
    /**
     * Continuation that the suspended caller is waiting on; it is resumed once, either with Unit
     * or with an error.
     */
    public final CancellableContinuationImpl<Unit> continuation;

    public ContinuationListCallback(CancellableContinuationImpl<Unit> continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onSuccess(Object data) {
        // The list content is dropped; callers only learn that the call finished.
        List<?> result = (List<?>) data;
        // Result is an inline class, so a successful value is passed unwrapped
        continuation.resumeWith(Unit.INSTANCE);
    }

    @Override
    public void onError(int code, String desc) {
        // Any SDK error makes the suspended call throw ErrorCodeException.
        ResumeHelper.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }
}
