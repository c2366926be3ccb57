/*
 * Resumes a suspended coroutine with the first V2TIMUserFullInfo from the IM SDK's profile list.
 * An error from the SDK becomes an ErrorCodeException failure in the coroutine.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.CancellableContinuation;

public final class UserProfileContinuationCallback implements V2TIMValueCallback {
    public final CancellableContinuation<V2TIMUserFullInfo> continuation;

    public UserProfileContinuationCallback(CancellableContinuation<V2TIMUserFullInfo> continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onSuccess(Object data) {
        List<?> list = (List<?>) data;
        // Only the first profile is kept; for example, asking for two users yields just the first.
        // A null or empty list resumes with null, not with a failure.
        V2TIMUserFullInfo first = list != null ? (V2TIMUserFullInfo) CollectionsKt.firstOrNull(list) : null;
        continuation.resumeWith(first);
    }

    @Override
    public void onError(int code, String desc) {
        ResumeHelper.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }
}
