// Stand-in for the IM SDK's V2TIMGroupMemberChangeInfo: a member's new mute duration.
package com.tencent.imsdk.v2;

import java.io.Serializable;

public class V2TIMGroupMemberChangeInfo implements Serializable {
    final String userID;
    final long muteTime;

    V2TIMGroupMemberChangeInfo(String userID, long muteTime) {
        this.userID = userID;
        this.muteTime = muteTime;
    }

    public String getUserID() {
        return userID;
    }

    /** Mute duration in seconds from now; 0 when unmuted. */
    public long getMuteTime() {
        return muteTime;
    }
}
