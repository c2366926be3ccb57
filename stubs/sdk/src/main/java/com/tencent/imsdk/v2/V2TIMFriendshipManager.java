// Stand-in for the IM SDK's friendship manager: friends, friend requests and the blacklist in the in-memory cloud.
package com.tencent.imsdk.v2;

import static com.tencent.imsdk.v2.V2TIMCloud.*;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendshipManager {
    V2TIMFriendshipManager() {
    }

    public void addFriendListener(V2TIMFriendshipListener listener) {
        if (listener != null) friendListeners.add(listener);
    }

    public void removeFriendListener(V2TIMFriendshipListener listener) {
        friendListeners.remove(listener);
    }

    public void getFriendList(V2TIMValueCallback<? super List<V2TIMFriendInfo>> callback) {
        get(callback, () -> {
            User u = me();
            List<V2TIMFriendInfo> out = new ArrayList<>();
            for (String id : u.friends.keySet()) out.add(friendInfo(u, id));
            return out;
        });
    }

    public void getBlackList(V2TIMValueCallback<? super List<V2TIMFriendInfo>> callback) {
        get(callback, () -> {
            User u = me();
            List<V2TIMFriendInfo> out = new ArrayList<>();
            for (String id : u.blacklist) out.add(friendInfo(u, id));
            return out;
        });
    }

    /** Incoming (type 1) and outgoing (type 2) requests; unread counts incoming ones not yet read. */
    public void getFriendApplicationList(V2TIMValueCallback<? super V2TIMFriendApplicationResult> callback) {
        get(callback, () -> {
            User u = me();
            List<V2TIMFriendApplication> out = new ArrayList<>();
            for (V2TIMFriendApplication a : u.friendApps) out.add(a.copy());
            return new V2TIMFriendApplicationResult(u.friendAppUnread, out);
        });
    }

    public void setFriendApplicationRead(V2TIMCallback callback) {
        run(callback, () -> {
            User u = me();
            u.friendAppUnread = 0;
            fire(u.id, friendListeners, V2TIMFriendshipListener::onFriendApplicationListRead);
        });
    }

    /** The target befriends at once (allowType 0), gets a request (1) or refuses (2, a non-zero resultCode). */
    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<? super V2TIMFriendOperationResult> callback) {
        get(callback, () -> {
            if (application == null) throw err(ERR_PARAM, "application is null");
            return addFriend(me(), application.userID, application.getAddWording(), application.getFriendRemark(), application.getAddType());
        });
    }

    /** responseType 1 makes both friends; otherwise only the applicant holds this user as a friend. */
    public void acceptFriendApplication(V2TIMFriendApplication application, int responseType,
                                       V2TIMValueCallback<? super V2TIMFriendOperationResult> callback) {
        get(callback, () -> accept(me(), application == null ? null : application.userID, responseType));
    }

    public void refuseFriendApplication(V2TIMFriendApplication application, V2TIMValueCallback<? super V2TIMFriendOperationResult> callback) {
        get(callback, () -> {
            User u = me();
            String from = application == null ? null : application.userID;
            incoming(u, from);
            removeApplications(u, user(from));
            return new V2TIMFriendOperationResult(0, "");
        });
    }

    /** One result per ID, known or not; relation 3 means each holds the other as a friend. */
    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<? super List<V2TIMFriendInfoResult>> callback) {
        get(callback, () -> {
            User u = me();
            List<V2TIMFriendInfoResult> out = new ArrayList<>();
            for (String id : ids(userIDList)) {
                V2TIMFriendInfoResult r = new V2TIMFriendInfoResult();
                r.resultCode = users.containsKey(id) ? 0 : ERR_NOT_FOUND;
                r.relation = relation(u, id);
                r.friendInfo = friendInfo(u, id);
                out.add(r);
            }
            return out;
        });
    }

    /** Sets the remark of a friend, when info carries one. */
    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        run(callback, () -> {
            User u = me();
            String id = info == null ? null : info.getUserID();
            if (!u.friends.containsKey(id)) throw err(ERR_PARAM, "not a friend: " + id);
            if (info.getFriendRemark() != null) u.friends.put(id, info.getFriendRemark());
            V2TIMFriendInfo f = friendInfo(u, id);
            fire(u.id, friendListeners, l -> l.onFriendInfoChanged(list(f)));
        });
    }

    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<? super List<V2TIMFriendOperationResult>> callback) {
        get(callback, () -> {
            User u = me();
            List<V2TIMFriendOperationResult> out = new ArrayList<>();
            List<V2TIMFriendInfo> added = new ArrayList<>();
            for (String id : ids(userIDList)) {
                if (!users.containsKey(id)) out.add(new V2TIMFriendOperationResult(ERR_NOT_FOUND, "user not found"));
                else if (id.equals(u.id)) out.add(new V2TIMFriendOperationResult(ERR_PARAM, "cannot block yourself"));
                else {
                    if (u.blacklist.add(id)) added.add(friendInfo(u, id));
                    out.add(new V2TIMFriendOperationResult(0, ""));
                }
            }
            if (!added.isEmpty()) fire(u.id, friendListeners, l -> l.onBlackListAdd(new ArrayList<>(added)));
            return out;
        });
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<? super List<V2TIMFriendOperationResult>> callback) {
        get(callback, () -> {
            User u = me();
            List<V2TIMFriendOperationResult> out = new ArrayList<>();
            List<String> removed = new ArrayList<>();
            for (String id : ids(userIDList)) {
                if (u.blacklist.remove(id)) {
                    removed.add(id);
                    out.add(new V2TIMFriendOperationResult(0, ""));
                } else {
                    out.add(new V2TIMFriendOperationResult(ERR_PARAM, "not in blacklist"));
                }
            }
            if (!removed.isEmpty()) fire(u.id, friendListeners, l -> l.onBlackListDeleted(new ArrayList<>(removed)));
            return out;
        });
    }

    /** deleteType V2TIM_FRIEND_TYPE_SINGLE removes the user from my list only; 2 removes both ways. */
    public void deleteFromFriendList(List<String> userIDList, int deleteType,
                                     V2TIMValueCallback<? super List<V2TIMFriendOperationResult>> callback) {
        get(callback, () -> {
            User u = me();
            List<V2TIMFriendOperationResult> out = new ArrayList<>();
            List<String> removed = new ArrayList<>();
            for (String id : ids(userIDList)) {
                if (u.friends.remove(id) == null) {
                    out.add(new V2TIMFriendOperationResult(ERR_PARAM, "not a friend"));
                    continue;
                }
                removed.add(id);
                out.add(new V2TIMFriendOperationResult(0, ""));
                User o = users.get(id);
                if (deleteType != V2TIMFriendInfo.V2TIM_FRIEND_TYPE_SINGLE && o != null && o.friends.remove(u.id) != null) {
                    fire(o.id, friendListeners, l -> l.onFriendListDeleted(list(u.id)));
                }
            }
            if (!removed.isEmpty()) fire(u.id, friendListeners, l -> l.onFriendListDeleted(new ArrayList<>(removed)));
            return out;
        });
    }

    /** resultType: 0 none, 1 in my list only, 2 in the other's only, 3 both; checkType 1 looks at my list only. */
    public void checkFriend(List<String> userIDList, int checkType, V2TIMValueCallback<? super List<V2TIMFriendCheckResult>> callback) {
        get(callback, () -> {
            User u = me();
            List<V2TIMFriendCheckResult> out = new ArrayList<>();
            for (String id : ids(userIDList)) {
                out.add(new V2TIMFriendCheckResult(checkType == 1 ? relation(u, id) & 1 : relation(u, id)));
            }
            return out;
        });
    }

    private static List<String> ids(List<String> ids) {
        return ids == null ? new ArrayList<>() : ids;
    }

    private static int relation(User u, String id) {
        User o = users.get(id);
        return (u.friends.containsKey(id) ? 1 : 0) | (o != null && o.friends.containsKey(u.id) ? 2 : 0);
    }

    private static V2TIMFriendApplication find(User u, String otherID, int type) {
        for (V2TIMFriendApplication a : u.friendApps) if (a.userID.equals(otherID) && a.type == type) return a;
        return null;
    }

    private static V2TIMFriendApplication incoming(User u, String from) {
        V2TIMFriendApplication a = from == null ? null : find(u, from, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN);
        if (a == null) throw err(ERR_PARAM, "no friend application from " + from);
        return a;
    }

    private static V2TIMFriendApplication application(User other, String wording, String remark, int addType, int type) {
        V2TIMFriendApplication a = new V2TIMFriendApplication();
        a.userID = other.id;
        a.nickname = other.profile.getNickName();
        a.faceUrl = other.profile.getFaceUrl();
        a.addWording = wording;
        a.friendRemark = remark;
        a.addType = addType;
        a.type = type;
        a.addTime = now();
        return a;
    }

    /** Drops the requests between a and b in both lists and tells each side. */
    private static void removeApplications(User a, User b) {
        for (User[] pair : new User[][]{{a, b}, {b, a}}) {
            User x = pair[0], y = pair[1];
            if (x.friendApps.removeIf(app -> app.userID.equals(y.id))) {
                int in = 0;
                for (V2TIMFriendApplication app : x.friendApps) if (app.type == V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN) in++;
                x.friendAppUnread = Math.min(x.friendAppUnread, in);
                fire(x.id, friendListeners, l -> l.onFriendApplicationListDeleted(list(y.id)));
            }
        }
    }

    /** Makes b a friend of a (with a's remark), and a of b too when both-way. */
    private static void befriend(User a, User b, String remark, boolean bothWays) {
        removeApplications(a, b);
        if (!a.friends.containsKey(b.id)) {
            a.friends.put(b.id, remark == null ? "" : remark);
            V2TIMFriendInfo f = friendInfo(a, b.id);
            fire(a.id, friendListeners, l -> l.onFriendListAdded(list(f)));
        }
        if (bothWays && !b.friends.containsKey(a.id)) {
            b.friends.put(a.id, "");
            V2TIMFriendInfo f = friendInfo(b, a.id);
            fire(b.id, friendListeners, l -> l.onFriendListAdded(list(f)));
        }
    }

    static V2TIMFriendOperationResult addFriend(User a, String toID, String wording, String remark, int addType) {
        User b = users.get(toID);
        if (b == null) return new V2TIMFriendOperationResult(ERR_NOT_FOUND, "user not found");
        if (b == a) return new V2TIMFriendOperationResult(ERR_PARAM, "cannot add yourself");
        if (a.friends.containsKey(b.id)) return new V2TIMFriendOperationResult(ERR_PARAM, "already a friend");
        if (b.blacklist.contains(a.id)) return new V2TIMFriendOperationResult(ERR_DENIED, "blocked by the user");
        int allow = b.profile.getAllowType();
        if (allow == 2) return new V2TIMFriendOperationResult(ERR_DENIED, "the user accepts no friend requests");
        if (allow == 0 || b.friends.containsKey(a.id) || find(a, b.id, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN) != null) {
            befriend(a, b, remark, addType == 2);
            return new V2TIMFriendOperationResult(0, "");
        }
        a.friendApps.removeIf(x -> x.userID.equals(b.id));
        b.friendApps.removeIf(x -> x.userID.equals(a.id));
        V2TIMFriendApplication out = application(b, wording, remark, addType, V2TIMFriendApplication.SEND_OUT);
        V2TIMFriendApplication in = application(a, wording, null, addType, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN);
        a.friendApps.add(out);
        b.friendApps.add(in);
        b.friendAppUnread++;
        V2TIMFriendApplication outCopy = out.copy(), inCopy = in.copy();
        fire(a.id, friendListeners, l -> l.onFriendApplicationListAdded(list(outCopy)));
        fire(b.id, friendListeners, l -> l.onFriendApplicationListAdded(list(inCopy)));
        return new V2TIMFriendOperationResult(0, "");
    }

    static V2TIMFriendOperationResult accept(User u, String applicantID, int responseType) {
        V2TIMFriendApplication in = incoming(u, applicantID);
        User applicant = user(applicantID);
        V2TIMFriendApplication out = find(applicant, u.id, V2TIMFriendApplication.SEND_OUT);
        befriend(applicant, u, out == null ? null : out.friendRemark, responseType == 1 && in.addType == 2);
        return new V2TIMFriendOperationResult(0, "");
    }
}
