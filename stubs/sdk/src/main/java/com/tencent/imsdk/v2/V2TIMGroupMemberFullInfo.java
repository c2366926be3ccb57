// Stand-in for the IM SDK's V2TIMGroupMemberFullInfo: a group member with role and mute state.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    int role;
    long muteUntil;

    /** 200 member, 300 admin, 400 owner. */
    public int getRole() {
        return role;
    }

    /** Server time (seconds) until which the member is muted; 0 when not muted. */
    public long getMuteUntil() {
        return muteUntil;
    }
}
