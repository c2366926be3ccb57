/*
 * Reduces the IM SDK's list of friend-info results to its first entry and resumes a suspended
 * coroutine with it. SDK errors resume the coroutine with an ErrorCodeException failure.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.CancellableContinuation;

public final class FriendInfoCallback implements V2TIMValueCallback {
    public final CancellableContinuation<V2TIMFriendInfoResult> continuation;

    public FriendInfoCallback(CancellableContinuation<V2TIMFriendInfoResult> continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onSuccess(Object data) {
        List<?> list = (List<?>) data;
        // Only the first entry is used; for example, a list of two results yields the first one. A
        // null or empty list resumes with null rather than failing.
        V2TIMFriendInfoResult first = list != null
                ? (V2TIMFriendInfoResult) CollectionsKt.firstOrNull(list)
                : null;
        continuation.resumeWith(first);
    }

    @Override
    public void onError(int code, String desc) {
        ResumeHelper.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }
}
