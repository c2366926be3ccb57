/*
 * First step of a user lookup. It takes the first profile returned for the requested user ID, then
 * checks friendship for that ID through FriendCheckCallback, which publishes the result and
 * completes the handler. If no profile comes back or the request fails, the store's userInfo flow
 * is cleared to an empty ContactInfo and the handler receives a failure.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class UserInfoCallback implements V2TIMValueCallback<List<V2TIMUserFullInfo>> {
  public final ContactListStoreImpl manager;
  public final CompletionHandler handler;
  public final String userId;

  public UserInfoCallback(ContactListStoreImpl manager, CompletionHandler handler, String userId) {
    this.manager = manager;
    this.handler = handler;
    this.userId = userId;
  }

  @Override
  public void onSuccess(List<V2TIMUserFullInfo> result) {
    V2TIMUserFullInfo userInfo = null;
    if (result != null) {
      userInfo = CollectionsKt.firstOrNull(result);
    }

    // A null or empty result list counts as a missing user and is reported as 6017 with "user not
    // exist".
    if (userInfo == null) {
      this.manager.userInfo.setValue(new ContactInfo(""));
      if (this.handler != null) {
        this.handler.onFailure(6017, "user not exist");
      }
      return;
    }

    // Check type 2: the relation is checked in both directions.
    V2TIMManager.getFriendshipManager().checkFriend(
      CollectionsKt.listOf(this.userId),
      2,
      new FriendCheckCallback(this.manager, userInfo, this.handler)
    );
  }

  @Override
  public void onError(int code, String desc) {
    this.manager.userInfo.setValue(new ContactInfo(""));
    if (this.handler != null) {
      String message = desc != null ? desc : "Get user info failed";
      this.handler.onFailure(code, message);
    }
  }
}
