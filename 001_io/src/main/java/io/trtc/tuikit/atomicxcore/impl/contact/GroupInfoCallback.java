/*
 * Handles a group-info lookup for one group ID. On a good first result it fetches the joined-group
 * list through GroupMembershipCallback, passing along the group info, handler and ID, so
 * completion is reported there. Every failure path instead sets the store's groupInfo flow to an
 * empty ContactInfo and reports failure to the optional handler.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class GroupInfoCallback implements V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
  public final ContactListStoreImpl manager;
  public final CompletionHandler handler;
  public final String groupId;

  public GroupInfoCallback(ContactListStoreImpl manager, CompletionHandler handler, String groupId) {
    this.manager = manager;
    this.handler = handler;
    this.groupId = groupId;
  }

  @Override
  public void onSuccess(List<V2TIMGroupInfoResult> result) {
    V2TIMGroupInfoResult groupResult = null;
    if (result != null) {
      groupResult = CollectionsKt.firstOrNull(result);
    }

    // A result code of 0 marks a successful entry; any other code falls through to the failure
    // path, which carries that entry's own code and message.
    if (groupResult != null && groupResult.getResultCode() == 0) {
      V2TIMGroupInfo groupInfo = groupResult.getGroupInfo();
      // A successful code with no group info is treated as a missing group and reported as 6017.
      if (groupInfo == null) {
        this.manager.groupInfo.setValue(new ContactInfo(""));
        if (this.handler != null) {
          this.handler.onFailure(6017, "group not exist");
        }
        return;
      }

      V2TIMManager.getGroupManager().getJoinedGroupList(
        new GroupMembershipCallback(this.manager, groupInfo, this.handler, this.groupId)
      );
      return;
    }

    this.manager.groupInfo.setValue(new ContactInfo(""));
    if (this.handler != null) {
      // A null or empty result list has no entry to read, so code 10015 is used with the generic
      // message; for example, an empty list gives (10015, "Get group info failed").
      int code = groupResult != null ? groupResult.getResultCode() : 10015;
      String desc = groupResult != null ? groupResult.getResultMessage() : null;
      // A null result message also falls back to the generic text.
      if (desc == null) {
        desc = "Get group info failed";
      }
      this.handler.onFailure(code, desc);
    }
  }

  @Override
  public void onError(int code, String desc) {
    this.manager.groupInfo.setValue(new ContactInfo(""));
    if (this.handler != null) {
      // Both a missing description and an SDK error clear the group flow before the handler is
      // told.
      String message = desc != null ? desc : "Get group info failed";
      this.handler.onFailure(code, message);
    }
  }
}
