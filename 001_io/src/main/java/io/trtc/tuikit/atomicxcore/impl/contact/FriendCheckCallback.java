/*
 * Final step of a user lookup. After a friendship check, it publishes a ContactInfo for the
 * looked-up user to the store's userInfo flow and reports completion. Only the first check result
 * is read, and the contact flag is set true only when that result's type is 3. A failed check
 * still publishes the same user data without calling setContact. The handler is told of success in
 * both paths.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo;
import io.trtc.tuikit.atomicxcore.api.contact.ContactType;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class FriendCheckCallback implements V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
  public final ContactListStoreImpl manager;
  public final V2TIMUserFullInfo userInfo;
  public final CompletionHandler handler;

  public FriendCheckCallback(ContactListStoreImpl manager, V2TIMUserFullInfo userInfo, CompletionHandler handler) {
    this.manager = manager;
    this.userInfo = userInfo;
    this.handler = handler;
  }

  @Override
  public void onSuccess(List<V2TIMFriendCheckResult> result) {
    // False is the default, which covers a null list, an empty list and any result type other than
    // 3.
    boolean isFriend = false;
    if (result != null) {
      V2TIMFriendCheckResult checkResult = CollectionsKt.firstOrNull(result);
      // Result type 3: the users are friends in both directions.
      if (checkResult != null && checkResult.getResultType() == 3) {
        isFriend = true;
      }
    }

    MutableStateFlow<ContactInfo> userInfoFlow = this.manager.userInfo;
    // A null user ID becomes an empty string; a null nickname falls back to the user ID, which may
    // itself be null.
    ContactInfo contactInfo = new ContactInfo(
      this.userInfo.getUserID() != null ? this.userInfo.getUserID() : "",
      ContactType.USER,
      this.userInfo.getFaceUrl(),
      this.userInfo.getNickName() != null ? this.userInfo.getNickName() : this.userInfo.getUserID()
    );
    contactInfo.setContact(isFriend);
    userInfoFlow.setValue(contactInfo);
    if (this.handler != null) {
      this.handler.onSuccess();
    }
  }

  @Override
  public void onError(int code, String desc) {
    // The check failure is not passed on; the user's data is still published, only without any
    // friendship flag.
    MutableStateFlow<ContactInfo> userInfoFlow = this.manager.userInfo;
    ContactInfo contactInfo = new ContactInfo(
      this.userInfo.getUserID() != null ? this.userInfo.getUserID() : "",
      ContactType.USER,
      this.userInfo.getFaceUrl(),
      this.userInfo.getNickName() != null ? this.userInfo.getNickName() : this.userInfo.getUserID()
    );
    userInfoFlow.setValue(contactInfo);
    if (this.handler != null) {
      // Success is reported here even though the friend check failed.
      this.handler.onSuccess();
    }
  }
}
