// Stand-in for the IM SDK's V2TIMConversation: a snapshot of one user's conversation.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;
    String conversationID;
    int type;
    String groupType;
    String showName;
    String faceUrl;
    V2TIMMessage lastMessage;
    String draftText;
    int unreadCount;
    boolean pinned;
    long orderKey;
    int recvOpt;
    boolean markedUnread;

    public String getConversationID() {
        return conversationID;
    }

    /** V2TIM_C2C or V2TIM_GROUP. */
    public int getType() {
        return type;
    }

    public String getGroupType() {
        return groupType;
    }

    /** Friend remark, else nickname, else user ID; the group name for groups. */
    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public String getDraftText() {
        return draftText;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isPinned() {
        return pinned;
    }

    /** Grows with each new message; lists sort by it, descending. */
    public long getOrderKey() {
        return orderKey;
    }

    /** 0 receive, 1 not receive, 2 receive without notice, 3 and 4 the same except mentions. */
    public int getRecvOpt() {
        return recvOpt;
    }

    public boolean isMarkedUnread() {
        return markedUnread;
    }
}
