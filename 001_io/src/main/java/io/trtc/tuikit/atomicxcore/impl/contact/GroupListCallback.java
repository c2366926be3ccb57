/*
 * Turns the joined-group list from the IM SDK into ContactInfo entries through
 * ContactListStoreImpl.convertGroupInfo, marks each entry as joined, and publishes them to the
 * store's joinedGroupList flow before reporting success.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public final class GroupListCallback implements V2TIMValueCallback<List<V2TIMGroupInfo>> {
  public final ContactListStoreImpl manager;
  public final CompletionHandler handler;

  public GroupListCallback(ContactListStoreImpl manager, CompletionHandler handler) {
    this.manager = manager;
    this.handler = handler;
  }

  @Override
  public void onSuccess(List<V2TIMGroupInfo> result) {
    // When the list is null, neither the flow nor the handler is touched; an empty list still
    // publishes an empty group list and reports success.
    if (result != null) {
      ArrayList<ContactInfo> groups = new ArrayList<>();
      for (V2TIMGroupInfo groupInfo : result) {
        groups.add(ContactListStoreImpl.convertGroupInfo(groupInfo));
      }
      // Every group in this list is one the current user has joined.
      for (ContactInfo group : groups) {
        group.setInGroup(Boolean.TRUE);
      }
      this.manager.joinedGroupList.setValue(groups);
      if (this.handler != null) {
        this.handler.onSuccess();
      }
    }
  }

  @Override
  public void onError(int code, String desc) {
    if (this.handler != null) {
      // A null description is replaced with a generic message before the failure is reported.
      String message = desc != null ? desc : "Get group list failed";
      this.handler.onFailure(code, message);
    }
  }
}
