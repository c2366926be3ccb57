package io.trtc.tuikit.atomicxcore.impl.contact;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfo;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import kotlin.Result;
import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuation;

/**
 * Applies a finished group info update to the store and resumes the waiting coroutine. A field is
 * copied only when its new value was passed non-null.
 */
public final class GroupInfoUpdateCallback implements V2TIMCallback {
    @Nullable public final String newGroupName;
    public final GroupContactStore target;
    public final V2TIMGroupInfo groupInfo;
    @Nullable public final String newNotification;
    @Nullable public final String newFaceUrl;
    public final CancellableContinuation continuation;

    public GroupInfoUpdateCallback(
            @Nullable String newGroupName,
            @NonNull GroupContactStore target,
            @NonNull V2TIMGroupInfo groupInfo,
            @Nullable String newNotification,
            @Nullable String newFaceUrl,
            @NonNull CancellableContinuation continuation
    ) {
        this.newGroupName = newGroupName;
        this.target = target;
        this.groupInfo = groupInfo;
        this.newNotification = newNotification;
        this.newFaceUrl = newFaceUrl;
        this.continuation = continuation;
    }

    @Override
    public void onSuccess() {
        if (newGroupName != null) {
            // The shown name falls back to the group ID, then to "". For example, a null name with
            // ID "g1" shows "g1".
            String name = groupInfo.getGroupName();
            if (name == null) {
                name = groupInfo.getGroupID();
            }
            target.getNameState().setValue(name != null ? name : "");
            V2TIMGroupInfo cachedInfo = target.groupInfo;
            if (cachedInfo != null) {
                // The cached info gets the raw name, not the fallback, so in that example it stays
                // null.
                cachedInfo.setGroupName(groupInfo.getGroupName());
            }
        }
        if (newNotification != null) {
            String notice = groupInfo.getNotification();
            // A null notification shows as "", while the cached info keeps the raw value.
            target.getNoticeState().setValue(notice != null ? notice : "");
            V2TIMGroupInfo cachedInfo = target.groupInfo;
            if (cachedInfo != null) {
                cachedInfo.setNotification(groupInfo.getNotification());
            }
        }
        if (newFaceUrl != null) {
            String url = groupInfo.getFaceUrl();
            // A null URL shows as "", while the cached info keeps the raw value.
            target.getAvatarState().setValue(url != null ? url : "");
            V2TIMGroupInfo cachedInfo = target.groupInfo;
            if (cachedInfo != null) {
                cachedInfo.setFaceUrl(groupInfo.getFaceUrl());
            }
        }
        // The coroutine resumes only after every requested field is applied, so code after the
        // suspension sees the updated values.
        continuation.resumeWith(Unit.INSTANCE);
    }

    @Override
    public void onError(int code, @Nullable String desc) {
        ResumeHelper.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }
}
