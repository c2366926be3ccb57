// Stand-in for the IM SDK's V2TIMFriendApplication: a pending friend request, incoming or outgoing.
package com.tencent.imsdk.v2;

import java.io.Serializable;

public class V2TIMFriendApplication implements Serializable {
    public static final int V2TIM_FRIEND_APPLICATION_COME_IN = 1;
    static final int SEND_OUT = 2;
    String userID;
    String nickname;
    String faceUrl;
    String addWording;
    String friendRemark;
    int addType;
    int type;
    long addTime;

    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getAddWording() {
        return addWording;
    }

    /** 1 received, 2 sent. */
    public int getType() {
        return type;
    }

    V2TIMFriendApplication copy() {
        V2TIMFriendApplication c = new V2TIMFriendApplication();
        c.userID = userID;
        c.nickname = nickname;
        c.faceUrl = faceUrl;
        c.addWording = addWording;
        c.friendRemark = friendRemark;
        c.addType = addType;
        c.type = type;
        c.addTime = addTime;
        return c;
    }
}
