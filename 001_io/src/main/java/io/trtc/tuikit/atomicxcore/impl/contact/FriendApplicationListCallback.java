package io.trtc.tuikit.atomicxcore.impl.contact;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads friend applications and their unread count into the store.
 */
public final class FriendApplicationListCallback implements V2TIMValueCallback<V2TIMFriendApplicationResult> {
    public final ContactListStoreImpl owner;

    @Nullable
    public final CompletionHandler completionHandler;

    public FriendApplicationListCallback(
            @NonNull ContactListStoreImpl owner,
            @Nullable final CompletionHandler completionHandler
    ) {
        this.owner = owner;
        this.completionHandler = completionHandler;
    }

    @Override
    public void onSuccess(@Nullable V2TIMFriendApplicationResult result) {
        // A null result sets the unread count to 0 rather than leaving the old value.
        owner.friendApplicationUnreadCount.setValue(result != null ? result.getUnreadCount() : 0);
        List friendApplicationList;
        // Without a result or a list, the previous application list is kept. The handler below
        // still runs on every success path.
        if (result != null && (friendApplicationList = result.getFriendApplicationList()) != null) {
            ArrayList applicationInfoList =
                    ContactListStoreImpl.toFriendApplicationInfos(owner, friendApplicationList);
            owner.friendApplicationList.setValue(applicationInfoList);
        }
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    @Override
    public void onError(int code, @Nullable String desc) {
        if (completionHandler != null) {
            completionHandler.onFailure(code, desc != null ? desc : "Get friend application list failed");
        }
    }
}
