package io.trtc.tuikit.atomicxcore.impl.contact;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Loads the friend list into the store and flags every entry as a contact.
 */
public final class FriendListCallback implements V2TIMValueCallback<List<V2TIMFriendInfo>> {
    public final ContactListStoreImpl owner;

    @Nullable
    public final CompletionHandler completionHandler;

    public FriendListCallback(
            @NonNull ContactListStoreImpl owner,
            @Nullable final CompletionHandler completionHandler
    ) {
        this.owner = owner;
        this.completionHandler = completionHandler;
    }

    @Override
    public void onSuccess(@Nullable List<V2TIMFriendInfo> infoList) {
        // A null list leaves the friend list unchanged, and the handler is not called.
        if (infoList != null) {
            ArrayList<ContactInfo> contactList =
                    new ArrayList<>(CollectionsKt.collectionSizeOrDefault(infoList, 10));
            for (V2TIMFriendInfo info : infoList) {
                contactList.add(ContactListStoreImpl.convertFriendInfo(info));
            }
            // Flags are set before the list is published, so observers never see an unflagged
            // entry.
            for (ContactInfo contact : contactList) {
                contact.setContact(Boolean.TRUE);
            }
            owner.friendList.setValue(contactList);
            if (completionHandler != null) {
                completionHandler.onSuccess();
            }
        }
    }

    @Override
    public void onError(int code, @Nullable String desc) {
        if (completionHandler != null) {
            completionHandler.onFailure(code, desc != null ? desc : "Get friend list failed");
        }
    }
}
