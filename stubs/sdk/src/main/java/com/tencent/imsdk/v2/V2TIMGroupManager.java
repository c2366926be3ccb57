// Stand-in for the IM SDK's group manager: groups, members, roles, mutes and join applications in the in-memory cloud.
package com.tencent.imsdk.v2;

import static com.tencent.imsdk.v2.V2TIMCloud.*;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    static final int MEMBER_PAGE_SIZE = 50;

    V2TIMGroupManager() {
    }

    /** The creator becomes owner; a null groupID is generated and returned. */
    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<? super String> callback) {
        get(callback, () -> {
            if (info == null) throw err(ERR_PARAM, "info is null");
            return create(me(), info.groupType, info.groupID, info.groupName, info.faceUrl, memberList);
        });
    }

    public void getJoinedGroupList(V2TIMValueCallback<? super List<V2TIMGroupInfo>> callback) {
        get(callback, () -> {
            User u = me();
            List<V2TIMGroupInfo> out = new ArrayList<>();
            for (Group g : groups.values()) if (g.members.containsKey(u.id)) out.add(groupInfo(g, u));
            return out;
        });
    }

    /** One result per ID; members and non-members alike may look a group up. */
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<? super List<V2TIMGroupInfoResult>> callback) {
        get(callback, () -> {
            User u = me();
            List<V2TIMGroupInfoResult> out = new ArrayList<>();
            if (groupIDList != null) {
                for (String id : groupIDList) {
                    Group g = groups.get(id);
                    out.add(g == null ? new V2TIMGroupInfoResult(ERR_NOT_FOUND, "group not found: " + id, null)
                            : new V2TIMGroupInfoResult(0, "", groupInfo(g, u)));
                }
            }
            return out;
        });
    }

    /** Sets the fields set on info (name, notification, face URL, add and invite options, mute-all); owner or admin only. */
    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        run(callback, () -> {
            if (info == null) throw err(ERR_PARAM, "info is null");
            User u = me();
            Group g = group(info.groupID);
            if (role(g, u.id) < ADMIN) throw err(ERR_DENIED, "only the owner or an admin can change the group");
            List<V2TIMGroupChangeInfo> changes = new ArrayList<>();
            int f = info.setFields;
            if ((f & V2TIMGroupInfo.NAME) != 0) changes.add(change(V2TIMGroupChangeInfo.NAME, g.name = info.groupName));
            if ((f & V2TIMGroupInfo.NOTICE) != 0) changes.add(change(V2TIMGroupChangeInfo.NOTIFICATION, g.notification = info.notification));
            if ((f & V2TIMGroupInfo.FACE) != 0) changes.add(change(V2TIMGroupChangeInfo.FACE_URL, g.faceUrl = info.faceUrl));
            if ((f & V2TIMGroupInfo.ADD_OPT) != 0) changes.add(change(V2TIMGroupChangeInfo.ADD_OPT, g.addOpt = info.groupAddOpt));
            if ((f & V2TIMGroupInfo.APPROVE_OPT) != 0) changes.add(change(V2TIMGroupChangeInfo.APPROVE_OPT, g.approveOpt = info.groupApproveOpt));
            if ((f & V2TIMGroupInfo.MUTED) != 0) {
                V2TIMGroupChangeInfo c = new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.MUTE_ALL);
                c.boolValue = g.allMuted = info.allMuted;
                changes.add(c);
            }
            if (changes.isEmpty()) return;
            groupEvent(g, l -> l.onGroupInfoChanged(g.id, new ArrayList<>(changes)));
            tips(g, u.id, V2TIMGroupTipsElem.GROUP_INFO_CHANGE, list(), changes, null);
        });
    }

    /** filter 0 lists everyone, otherwise only members of that role; pages of 50, nextSeq 0 when done. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<? super V2TIMGroupMemberInfoResult> callback) {
        get(callback, () -> {
            User u = me();
            Group g = group(groupID);
            if (!g.members.containsKey(u.id)) throw err(ERR_DENIED, "not a group member");
            List<V2TIMGroupMemberFullInfo> all = new ArrayList<>();
            // The filter is compared with the role value (200, 300 or 400), unlike the SDK, whose
            // member filters are the flags 1 for owner, 2 for admin and 4 for plain member, so
            // passing one of those flags here matches no one.
            for (V2TIMGroupMemberFullInfo m : g.members.values()) if (filter == 0 || m.role == filter) all.add(memberInfo(g, m.userID));
            int from = (int) Math.min(Math.max(nextSeq, 0), all.size()), to = Math.min(from + MEMBER_PAGE_SIZE, all.size());
            return new V2TIMGroupMemberInfoResult(new ArrayList<>(all.subList(from, to)), to < all.size() ? to : 0);
        });
    }

    /** The members among userIDList. */
    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<? super List<V2TIMGroupMemberFullInfo>> callback) {
        get(callback, () -> {
            me();
            Group g = group(groupID);
            List<V2TIMGroupMemberFullInfo> out = new ArrayList<>();
            if (memberList != null) for (String id : memberList) if (g.members.containsKey(id)) out.add(memberInfo(g, id));
            return out;
        });
    }

    /** A member sets their own name card; the owner or an admin may set anyone's. */
    public void setGroupMemberNameCard(String groupID, String userID, String nameCard, V2TIMCallback callback) {
        run(callback, () -> {
            User u = me();
            Group g = group(groupID);
            V2TIMGroupMemberFullInfo m = member(g, userID);
            if (!u.id.equals(userID) && role(g, u.id) < ADMIN) throw err(ERR_DENIED, "cannot change another member's name card");
            m.nameCard = nameCard;
        });
    }

    /** Members may invite unless the invite option forbids it (then only the owner and admins may). */
    public void inviteUserToGroup(String groupID, List<String> userList, V2TIMCallback callback) {
        // One success or error covers the whole call, unlike the SDK's inviteUserToGroup, which
        // reports a result for each user through a value callback.
        run(callback, () -> {
            User u = me();
            Group g = group(groupID);
            int r = role(g, u.id);
            if (r == 0 || (g.approveOpt == 0 && r < ADMIN)) throw err(ERR_DENIED, "not allowed to invite");
            List<String> added = new ArrayList<>();
            if (userList != null) for (String id : userList) if (!g.members.containsKey(user(id).id) && !added.contains(id)) added.add(id);
            if (!added.isEmpty()) enter(g, u.id, added, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE);
        });
    }

    /** The owner may remove anyone else, an admin only plain members. */
    public void kickGroupMember(String groupID, List<String> memberList, String reason, V2TIMCallback callback) {
        // Unlike the SDK, which reports a result for each member through a value callback, a
        // single disallowed ID here fails the whole call before anyone is removed.
        run(callback, () -> {
            User u = me();
            Group g = group(groupID);
            int r = role(g, u.id);
            List<String> kicked = new ArrayList<>();
            if (memberList != null) {
                for (String id : memberList) {
                    if (r < ADMIN || member(g, id).role >= r || id.equals(u.id)) throw err(ERR_DENIED, "not allowed to remove " + id);
                    if (!kicked.contains(id)) kicked.add(id);
                }
            }
            if (kicked.isEmpty()) return;
            V2TIMGroupMemberInfo op = memberInfo(g, u.id);
            List<V2TIMGroupMemberInfo> infos = memberInfos(g, kicked);
            groupEvent(g, l -> l.onMemberKicked(g.id, op, new ArrayList<>(infos)));
            for (String id : kicked) g.members.remove(id);
            tips(g, u.id, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED, infos, null, null);
        });
    }

    public void transferGroupOwner(String groupID, String userID, V2TIMCallback callback) {
        run(callback, () -> {
            User u = me();
            Group g = group(groupID);
            if (role(g, u.id) != OWNER) throw err(ERR_DENIED, "only the owner can transfer the group");
            V2TIMGroupMemberFullInfo target = member(g, userID);
            if (target.role == OWNER) return;
            target.role = OWNER;
            g.members.get(u.id).role = MEMBER;
            List<V2TIMGroupChangeInfo> changes = list(change(V2TIMGroupChangeInfo.OWNER, userID));
            groupEvent(g, l -> l.onGroupInfoChanged(g.id, new ArrayList<>(changes)));
            tips(g, u.id, V2TIMGroupTipsElem.GROUP_INFO_CHANGE, memberInfos(g, list(userID)), changes, null);
        });
    }

    /** The owner makes a member admin (300) or plain member (200). */
    public void setGroupMemberRole(String groupID, String userID, int role, V2TIMCallback callback) {
        run(callback, () -> {
            User u = me();
            Group g = group(groupID);
            if (role != MEMBER && role != ADMIN) throw err(ERR_PARAM, "invalid role: " + role);
            if (role(g, u.id) != OWNER) throw err(ERR_DENIED, "only the owner can change roles");
            V2TIMGroupMemberFullInfo target = member(g, userID);
            if (target.role == OWNER) throw err(ERR_DENIED, "cannot change the owner's role");
            if (target.role == role) return;
            target.role = role;
            V2TIMGroupMemberInfo op = memberInfo(g, u.id);
            List<V2TIMGroupMemberInfo> infos = memberInfos(g, list(userID));
            if (role == ADMIN) groupEvent(g, l -> l.onGrantAdministrator(g.id, op, new ArrayList<>(infos)));
            else groupEvent(g, l -> l.onRevokeAdministrator(g.id, op, new ArrayList<>(infos)));
            tips(g, u.id, role == ADMIN ? V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_SET_ADMIN
                    : V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_CANCEL_ADMIN, infos, null, null);
        });
    }

    /** Mutes a member for seconds from now (0 unmutes); the owner may mute anyone else, an admin only plain members. */
    public void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        run(callback, () -> {
            User u = me();
            Group g = group(groupID);
            V2TIMGroupMemberFullInfo target = member(g, userID);
            if (role(g, u.id) < ADMIN || target.role >= role(g, u.id)) throw err(ERR_DENIED, "not allowed to mute " + userID);
            long time = Math.max(seconds, 0);
            target.muteUntil = time == 0 ? 0 : now() + time;
            List<V2TIMGroupMemberChangeInfo> changes = list(new V2TIMGroupMemberChangeInfo(userID, time));
            groupEvent(g, l -> l.onMemberInfoChanged(g.id, new ArrayList<>(changes)));
            tips(g, u.id, V2TIMGroupTipsElem.MEMBER_INFO_CHANGE, memberInfos(g, list(userID)), null, changes);
        });
    }

    /** Applications to the groups this user owns or administers; unread counts those not yet read. */
    public void getGroupApplicationList(V2TIMValueCallback<? super V2TIMGroupApplicationResult> callback) {
        get(callback, () -> {
            User u = me();
            List<V2TIMGroupApplication> out = new ArrayList<>();
            for (Group g : groups.values()) {
                if (role(g, u.id) >= ADMIN) for (V2TIMGroupApplication a : g.apps) out.add(a.copyFor(u.id));
            }
            return new V2TIMGroupApplicationResult(u.groupAppUnread, out);
        });
    }

    public void setGroupApplicationRead(V2TIMCallback callback) {
        run(callback, () -> me().groupAppUnread = 0);
    }

    public void acceptGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        run(callback, () -> {
            User u = me();
            V2TIMGroupApplication a = handle(u, application, reason, 1);
            Group g = groups.get(a.groupID);
            if (!g.members.containsKey(a.fromUser) && users.containsKey(a.fromUser)) {
                enter(g, u.id, list(a.fromUser), V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN);
            }
        });
    }

    public void refuseGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        run(callback, () -> handle(me(), application, reason, 0));
    }

    private static V2TIMGroupApplication handle(User u, V2TIMGroupApplication request, String reason, int result) {
        if (request == null) throw err(ERR_PARAM, "application is null");
        Group g = group(request.groupID);
        if (role(g, u.id) < ADMIN) throw err(ERR_DENIED, "only the owner or an admin can handle applications");
        for (V2TIMGroupApplication a : g.apps) {
            if (a.handledBy == null && a.fromUser.equals(request.fromUser) && a.addTime == request.addTime
                    && a.applicationType == request.applicationType) {
                a.handledBy = u.id;
                a.handleResult = result;
                a.handledMsg = reason;
                return a;
            }
        }
        throw err(ERR_PARAM, "no pending application from " + request.fromUser);
    }

    private static V2TIMGroupMemberFullInfo member(Group g, String userID) {
        V2TIMGroupMemberFullInfo m = userID == null ? null : g.members.get(userID);
        if (m == null) throw err(ERR_PARAM, "not a group member: " + userID);
        return m;
    }

    private static V2TIMGroupChangeInfo change(int type, String value) {
        V2TIMGroupChangeInfo c = new V2TIMGroupChangeInfo(type);
        c.value = value;
        return c;
    }

    private static V2TIMGroupChangeInfo change(int type, int value) {
        V2TIMGroupChangeInfo c = new V2TIMGroupChangeInfo(type);
        c.intValue = value;
        return c;
    }

    private static void addMember(Group g, String userID, int role) {
        V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
        m.userID = userID;
        m.role = role;
        g.members.put(userID, m);
    }

    static String create(User owner, String type, String groupID, String name, String faceUrl, List<V2TIMCreateGroupMemberInfo> members) {
        if (type == null || type.isEmpty()) throw err(ERR_PARAM, "groupType is empty");
        String id = groupID == null || groupID.isEmpty() ? "grp" + (++counter) : groupID;
        if (groups.containsKey(id)) throw err(ERR_PARAM, "group already exists: " + id);
        Group g = new Group(id, type);
        g.name = name;
        g.faceUrl = faceUrl;
        g.addOpt = "Work".equals(type) ? 0 : "Public".equals(type) ? 1 : 2;
        g.approveOpt = 2;
        addMember(g, owner.id, OWNER);
        if (members != null) {
            for (V2TIMCreateGroupMemberInfo m : members) {
                if (!g.members.containsKey(user(m.getUserID()).id)) addMember(g, m.getUserID(), m.getRole() == ADMIN ? ADMIN : MEMBER);
            }
        }
        groups.put(id, g);
        return id;
    }

    /** Adds members who joined (tips JOIN) or were invited by op (tips INVITE), telling the group. */
    static void enter(Group g, String op, List<String> ids, int tipsType) {
        for (String id : ids) addMember(g, id, MEMBER);
        List<V2TIMGroupMemberInfo> infos = memberInfos(g, ids);
        if (tipsType == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE) {
            V2TIMGroupMemberInfo opInfo = memberInfo(g, op);
            groupEvent(g, l -> l.onMemberInvited(g.id, opInfo, new ArrayList<>(infos)));
        } else {
            groupEvent(g, l -> l.onMemberEnter(g.id, new ArrayList<>(infos)));
        }
        tips(g, tipsType == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN ? ids.get(0) : op, tipsType, infos, null, null);
    }

    static void join(User u, String groupID, String message) {
        Group g = group(groupID);
        if (g.members.containsKey(u.id)) return;
        if (g.addOpt == 0) throw err(ERR_DENIED, "the group accepts no join requests");
        if (g.addOpt == 2) {
            enter(g, u.id, list(u.id), V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN);
            return;
        }
        g.apps.removeIf(a -> a.handledBy == null && a.fromUser.equals(u.id));
        V2TIMGroupApplication a = new V2TIMGroupApplication();
        a.groupID = g.id;
        a.fromUser = u.id;
        a.fromUserNickName = u.profile.getNickName();
        a.fromUserFaceUrl = u.profile.getFaceUrl();
        a.addTime = now();
        a.requestMsg = message;
        g.apps.add(a);
        V2TIMGroupMemberFullInfo applicant = memberInfo(g, u.id);
        String reason = message == null ? "" : message;
        for (V2TIMGroupMemberFullInfo m : g.members.values()) {
            if (m.role < ADMIN) continue;
            users.get(m.userID).groupAppUnread++;
            fire(m.userID, groupListeners, l -> l.onReceiveJoinApplication(g.id, applicant, reason));
        }
    }

    static void quit(User u, String groupID) {
        Group g = group(groupID);
        V2TIMGroupMemberFullInfo m = member(g, u.id);
        if (m.role == OWNER) throw err(ERR_DENIED, "the owner cannot quit the group");
        V2TIMGroupMemberInfo info = memberInfo(g, u.id);
        g.members.remove(u.id);
        groupEvent(g, l -> l.onMemberLeave(g.id, info));
        tips(g, u.id, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT, list(info), null, null);
    }
}
