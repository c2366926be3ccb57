// Stand-in for the IM SDK's V2TIMGroupInfo: a group as one user sees it; setters record which fields a request sets.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    static final int NAME = 1, NOTICE = 2, FACE = 4, ADD_OPT = 8, APPROVE_OPT = 16, MUTED = 32;
    String groupID;
    String groupType;
    String groupName;
    String faceUrl;
    String notification;
    int memberCount;
    int role;
    int groupAddOpt;
    int groupApproveOpt;
    boolean allMuted;
    int recvOpt;
    int setFields;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
        setFields |= NAME;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
        setFields |= FACE;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
        setFields |= NOTICE;
    }

    public int getMemberCount() {
        return memberCount;
    }

    /** The viewer's own role: 0 not a member, 200 member, 300 admin, 400 owner. */
    public int getRole() {
        return role;
    }

    /** 0 forbid, 1 needs approval, 2 anyone. */
    public int getGroupAddOpt() {
        return groupAddOpt;
    }

    public void setGroupAddOpt(int groupAddOpt) {
        this.groupAddOpt = groupAddOpt;
        setFields |= ADD_OPT;
    }

    /** Invite option, coded as the add option. */
    public int getGroupApproveOpt() {
        return groupApproveOpt;
    }

    public void setGroupApproveOpt(int groupApproveOpt) {
        this.groupApproveOpt = groupApproveOpt;
        setFields |= APPROVE_OPT;
    }

    public boolean isAllMuted() {
        return allMuted;
    }

    public void setAllMuted(boolean allMuted) {
        this.allMuted = allMuted;
        setFields |= MUTED;
    }

    /** The viewer's receive option for the group. */
    public int getRecvOpt() {
        return recvOpt;
    }
}
