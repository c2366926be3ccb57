/*
 * Resumes a suspended coroutine with the first group-member full info from the IM SDK's result
 * list. An SDK error resumes the coroutine with an ErrorCodeException failure instead.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.CancellableContinuation;

public final class GroupMemberInfoCallback implements V2TIMValueCallback {
    public final CancellableContinuation<V2TIMGroupMemberFullInfo> continuation;

    public GroupMemberInfoCallback(CancellableContinuation<V2TIMGroupMemberFullInfo> continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onSuccess(Object data) {
        List<?> result = (List<?>) data;
        // Only the first member is kept; any further entries are ignored. A null or empty list
        // resumes with null, not with an error.
        V2TIMGroupMemberFullInfo first = result != null
                ? (V2TIMGroupMemberFullInfo) CollectionsKt.firstOrNull(result)
                : null;
        continuation.resumeWith(first);
    }

    @Override
    public void onError(int code, String desc) {
        ResumeHelper.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }
}
