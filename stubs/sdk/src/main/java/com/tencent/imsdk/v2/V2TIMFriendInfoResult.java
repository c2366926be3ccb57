// Stand-in for the IM SDK's V2TIMFriendInfoResult: one user's friend info and relation.
package com.tencent.imsdk.v2;

public class V2TIMFriendInfoResult {
    int resultCode;
    int relation;
    V2TIMFriendInfo friendInfo;

    public int getResultCode() {
        return resultCode;
    }

    /** 0 none, 1 in my list only, 2 in the other's list only, 3 both. */
    public int getRelation() {
        return relation;
    }

    public V2TIMFriendInfo getFriendInfo() {
        return friendInfo;
    }
}
