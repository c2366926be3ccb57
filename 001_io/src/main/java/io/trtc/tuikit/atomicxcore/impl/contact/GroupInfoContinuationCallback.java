/*
 * Extracts group info from the IM SDK's list of group-info results and resumes a suspended
 * coroutine with it. Only the first result is consulted; a missing entry or a non-zero result code
 * fails the coroutine with an ErrorCodeException built from that entry's code and message.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.CancellableContinuation;

public final class GroupInfoContinuationCallback implements V2TIMValueCallback {
    public final CancellableContinuation<V2TIMGroupInfo> continuation;

    public GroupInfoContinuationCallback(CancellableContinuation<V2TIMGroupInfo> continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onSuccess(Object data) {
        List<?> list = (List<?>) data;
        V2TIMGroupInfoResult first = list != null
                ? (V2TIMGroupInfoResult) CollectionsKt.firstOrNull(list)
                : null;
        // A null or empty list fails here as well, so the coroutine never receives a null group
        // from an absent entry.
        if (first == null || first.getResultCode() != 0) {
            ResumeHelper.resumeWithError(
                    new ErrorCodeException(
                            first != null ? first.getResultCode() : null,
                            first != null ? first.getResultMessage() : null
                    ),
                    continuation
            );
        } else {
            // The group info is unwrapped from its result wrapper, and the wrapper's code and
            // message are dropped.
            continuation.resumeWith(first.getGroupInfo());
        }
    }

    @Override
    public void onError(int code, String desc) {
        ResumeHelper.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }
}
