// Stand-in for the IM SDK's V2TIMGroupTipsElem: a system notice about a group change.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupTipsElem extends V2TIMElem {
    public static final int V2TIM_GROUP_TIPS_TYPE_JOIN = 1;
    public static final int V2TIM_GROUP_TIPS_TYPE_INVITE = 2;
    public static final int V2TIM_GROUP_TIPS_TYPE_QUIT = 3;
    public static final int V2TIM_GROUP_TIPS_TYPE_KICKED = 4;
    public static final int V2TIM_GROUP_TIPS_TYPE_SET_ADMIN = 5;
    public static final int V2TIM_GROUP_TIPS_TYPE_CANCEL_ADMIN = 6;
    /**
     * These two tip types are package-private in this stub, while the SDK exposes them publicly as
     * V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE and V2TIM_GROUP_TIPS_TYPE_MEMBER_INFO_CHANGE.
     */
    static final int GROUP_INFO_CHANGE = 7;
    static final int MEMBER_INFO_CHANGE = 8;
    final int type;
    final V2TIMGroupMemberInfo opMember;
    final List<V2TIMGroupMemberInfo> memberList;
    final List<V2TIMGroupChangeInfo> groupChangeInfoList;
    final List<V2TIMGroupMemberChangeInfo> memberChangeInfoList;

    V2TIMGroupTipsElem(int type, V2TIMGroupMemberInfo opMember, List<V2TIMGroupMemberInfo> memberList,
                       List<V2TIMGroupChangeInfo> groupChangeInfoList, List<V2TIMGroupMemberChangeInfo> memberChangeInfoList) {
        this.type = type;
        this.opMember = opMember;
        this.memberList = memberList;
        this.groupChangeInfoList = groupChangeInfoList;
        this.memberChangeInfoList = memberChangeInfoList;
    }

    public int getType() {
        return type;
    }

    public V2TIMGroupMemberInfo getOpMember() {
        return opMember;
    }

    public List<V2TIMGroupMemberInfo> getMemberList() {
        return memberList;
    }

    public List<V2TIMGroupChangeInfo> getGroupChangeInfoList() {
        return groupChangeInfoList;
    }

    public List<V2TIMGroupMemberChangeInfo> getMemberChangeInfoList() {
        return memberChangeInfoList;
    }
}
