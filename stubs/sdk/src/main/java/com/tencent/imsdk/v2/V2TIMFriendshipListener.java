// Stand-in for the IM SDK's V2TIMFriendshipListener: friend, application and blacklist events.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMFriendshipListener {
    public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {
    }

    public void onFriendApplicationListDeleted(List<String> userIDList) {
    }

    public void onFriendApplicationListRead() {
    }

    public void onFriendInfoChanged(List<V2TIMFriendInfo> infoList) {
    }

    public void onFriendListAdded(List<V2TIMFriendInfo> infoList) {
    }

    public void onFriendListDeleted(List<String> userIDList) {
    }

    public void onBlackListAdd(List<V2TIMFriendInfo> infoList) {
    }

    public void onBlackListDeleted(List<String> userIDList) {
    }
}
