// Stand-in for the IM SDK's V2TIMFriendAddApplication: a friend request to send.
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {
    final String userID;
    private String addWording;
    private String addSource;
    private String friendRemark;
    private int addType = 2;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    public String getAddWording() {
        return addWording;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public String getAddSource() {
        return addSource;
    }

    public void setAddSource(String addSource) {
        this.addSource = addSource;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    /** 1 one-way (only I add the user), 2 both ways. */
    public int getAddType() {
        return addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }
}
