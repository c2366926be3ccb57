package io.trtc.tuikit.atomicxcore.impl.contact;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import kotlin.Result;
import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Bridges a no-result SDK call into a coroutine. Success resumes with Unit; failure resumes with
 * an ErrorCodeException carrying the SDK code and description.
 */
public final class VoidContinuationCallback implements V2TIMCallback {
    public final CancellableContinuationImpl continuation;

    public VoidContinuationCallback(@NonNull CancellableContinuationImpl continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onSuccess() {
        continuation.resumeWith(Unit.INSTANCE);
    }

    @Override
    public void onError(int code, @Nullable String desc) {
        ResumeHelper.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }
}
