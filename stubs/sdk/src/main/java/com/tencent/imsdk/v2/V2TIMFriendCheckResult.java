// Stand-in for the IM SDK's V2TIMFriendCheckResult: the friend relation with one user.
package com.tencent.imsdk.v2;

public class V2TIMFriendCheckResult {
    final int resultType;

    V2TIMFriendCheckResult(int resultType) {
        this.resultType = resultType;
    }

    /** 0 none, 1 in my list only, 2 in the other's list only, 3 both. */
    public int getResultType() {
        return resultType;
    }
}
