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
 * Loads the blacklist into the store's observable value.
 */
public final class BlacklistCallback implements V2TIMValueCallback<List<V2TIMFriendInfo>> {
    public final ContactListStoreImpl owner;

    @Nullable
    public final CompletionHandler completionHandler;

    public BlacklistCallback(
            @NonNull ContactListStoreImpl owner,
            @Nullable final CompletionHandler completionHandler
    ) {
        this.owner = owner;
        this.completionHandler = completionHandler;
    }

    @Override
    public void onSuccess(@Nullable List<V2TIMFriendInfo> infoList) {
        // Only a non-null list replaces the blacklist and reaches the handler. A null list changes
        // nothing.
        if (infoList != null) {
            ArrayList<ContactInfo> contactList =
                    new ArrayList<>(CollectionsKt.collectionSizeOrDefault(infoList, 10));
            for (V2TIMFriendInfo info : infoList) {
                contactList.add(ContactListStoreImpl.convertFriendInfo(info));
            }
            owner.blackList.setValue(contactList);
            if (completionHandler != null) {
                completionHandler.onSuccess();
            }
        }
    }

    @Override
    public void onError(int code, @Nullable String desc) {
        if (completionHandler != null) {
            completionHandler.onFailure(code, desc != null ? desc : "Get blacklist failed");
        }
    }
}
