package io.trtc.tuikit.atomicxcore.impl.contact;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import kotlin.ResultKt;

import kotlinx.coroutines.CancellableContinuation;

/** Resume continuation with ErrorCodeException on IM error. */
public abstract class ResumeHelper {
    /**
     * Used by every continuation adapter here, so all IM failures reach callers as
     * ErrorCodeException.
     */
    public static void resumeWithError(
            ErrorCodeException e,
            CancellableContinuation<?> continuation) {
        // Result is an inline class, so the failure marker is passed as is
        Object failure = ResultKt.createFailure(e);
        // The suspended caller throws e.
        continuation.resumeWith(failure);
    }
}
