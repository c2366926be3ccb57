// Stand-in for the IM SDK's V2TIMGroupApplication: a request to join a group.
package com.tencent.imsdk.v2;

import java.io.Serializable;

public class V2TIMGroupApplication implements Serializable {
    String groupID;
    String fromUser;
    String fromUserNickName;
    String fromUserFaceUrl;
    String toUser;
    long addTime;
    String requestMsg;
    String handledMsg;
    int applicationType;
    int handleResult;
    String handledBy;
    int handleStatus;

    public String getGroupID() {
        return groupID;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getFromUserNickName() {
        return fromUserNickName;
    }

    public String getFromUserFaceUrl() {
        return fromUserFaceUrl;
    }

    public String getToUser() {
        return toUser;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public String getHandledMsg() {
        return handledMsg;
    }

    /** 0 join needing approval. */
    public int getApplicationType() {
        return applicationType;
    }

    /** 0 unhandled, 1 handled by another, 2 handled by the viewer. */
    public int getHandleStatus() {
        return handleStatus;
    }

    /** 0 refused, 1 agreed. */
    public int getHandleResult() {
        return handleResult;
    }

    V2TIMGroupApplication copyFor(String viewer) {
        V2TIMGroupApplication c = new V2TIMGroupApplication();
        c.groupID = groupID;
        c.fromUser = fromUser;
        c.fromUserNickName = fromUserNickName;
        c.fromUserFaceUrl = fromUserFaceUrl;
        c.toUser = toUser;
        c.addTime = addTime;
        c.requestMsg = requestMsg;
        c.handledMsg = handledMsg;
        c.applicationType = applicationType;
        c.handleResult = handleResult;
        c.handledBy = handledBy;
        c.handleStatus = handledBy == null ? 0 : handledBy.equals(viewer) ? 2 : 1;
        return c;
    }
}
