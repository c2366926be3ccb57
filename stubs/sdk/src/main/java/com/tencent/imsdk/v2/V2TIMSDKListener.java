// Stand-in for the IM SDK's V2TIMSDKListener: events about the logged-in user.
package com.tencent.imsdk.v2;

public class V2TIMSDKListener {
    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
    }
}
