package io.trtc.tuikit.atomicxcore.impl.contact;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

/**
 * Completion callback for creating a group.
 */
public final class CreateGroupCallback implements V2TIMValueCallback<String> {
    public final ContactListStoreImpl owner;

    @Nullable
    public final CompletionHandler completionHandler;

    public CreateGroupCallback(
            @NonNull ContactListStoreImpl owner,
            @Nullable final CompletionHandler completionHandler
    ) {
        this.owner = owner;
        this.completionHandler = completionHandler;
    }

    @Override
    public void onSuccess(String groupId) {
        // The ID is stored before the handler runs, so the handler can read the new group ID from
        // state. On error nothing is stored.
        owner.getContactListState().setCreatedGroupID(groupId);
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    @Override
    public void onError(int code, @Nullable String desc) {
        if (completionHandler != null) {
            completionHandler.onFailure(code, desc != null ? desc : "Create group failed");
        }
    }
}
