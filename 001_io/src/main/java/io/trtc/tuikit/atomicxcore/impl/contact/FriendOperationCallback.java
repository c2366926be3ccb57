/*
 * Converts a friend-operation result list into a Unit coroutine resume. Success is judged only by
 * the first entry's result code, and a missing first entry or a non-zero code fails the coroutine
 * with an ErrorCodeException.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.CancellableContinuation;

public final class FriendOperationCallback implements V2TIMValueCallback {
    public final CancellableContinuation<Unit> continuation;

    public FriendOperationCallback(CancellableContinuation<Unit> continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onSuccess(Object data) {
        List<?> list = (List<?>) data;
        V2TIMFriendOperationResult first = list != null
                ? (V2TIMFriendOperationResult) CollectionsKt.firstOrNull(list)
                : null;
        // A null or empty list also fails. A first entry with code 0 succeeds even if later
        // entries carry non-zero codes, because only that first entry is checked.
        if (first == null || first.getResultCode() != 0) {
            ResumeHelper.resumeWithError(
                    new ErrorCodeException(
                            first != null ? first.getResultCode() : null,
                            first != null ? first.getResultInfo() : null
                    ),
                    continuation
            );
        } else {
            continuation.resumeWith(Unit.INSTANCE);
        }
    }

    @Override
    public void onError(int code, String desc) {
        ResumeHelper.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }
}
