// Stand-in for the service behind the IM SDK: an in-memory, in-process cloud; its public static methods play other users.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * State is shared by every user and guarded by LOCK. Callbacks and listener events are posted to
 * the main looper, so they arrive after the call returns; events reach the registered listeners
 * only when they concern the logged-in user. Listeners survive reset().
 */
public final class V2TIMCloud {
    static final int ERR_INIT = 6013, ERR_NOT_LOGIN = 6014, ERR_PARAM = 6017, ERR_DENIED = 10007, ERR_NOT_FOUND = 10010;
    static final int MEMBER = 200, ADMIN = 300, OWNER = 400;
    static final Object LOCK = new Object();
    static final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMConversationListener> convListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMFriendshipListener> friendListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, Group> groups = new LinkedHashMap<>();
    static final Map<String, List<V2TIMMessage>> histories = new HashMap<>();
    static final Map<String, V2TIMMessage> messagesByID = new HashMap<>();
    static final Map<String, byte[]> blobs = new HashMap<>();
    static volatile Context context;
    static volatile String self;
    static boolean initialized;
    static long counter;

    private V2TIMCloud() {
    }

    static final class User {
        final String id;
        final V2TIMUserFullInfo profile = new V2TIMUserFullInfo();
        final Map<String, String> friends = new LinkedHashMap<>();
        final Set<String> blacklist = new LinkedHashSet<>();
        final List<V2TIMFriendApplication> friendApps = new ArrayList<>();
        final Map<String, Conv> convs = new LinkedHashMap<>();
        final Set<String> deletedMsgs = new HashSet<>();
        int friendAppUnread;
        int groupAppUnread;

        User(String id) {
            this.id = id;
            profile.userID = id;
            profile.setAllowType(1);
        }
    }

    static final class Conv {
        final String id;
        boolean visible, pinned, markedUnread;
        int recvOpt, unread;
        String draft;
        long orderKey, clearedSeq;
        V2TIMMessage last;

        Conv(String id) {
            this.id = id;
        }
    }

    static final class Group {
        final String id, type;
        String name, faceUrl, notification;
        int addOpt, approveOpt;
        boolean allMuted;
        final Map<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
        final List<V2TIMGroupApplication> apps = new ArrayList<>();

        Group(String id, String type) {
            this.id = id;
            this.type = type;
        }
    }

    static final class Err extends RuntimeException {
        final int code;

        Err(int code, String desc) {
            super(desc, null, false, false);
            this.code = code;
        }
    }

    static Err err(int code, String desc) {
        return new Err(code, desc);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Message timestamps come from the device clock in whole seconds, not from a server clock as
     * with the real service.
     */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @SafeVarargs
    static <T> List<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** Runs body under the lock, then posts the callback's outcome. */
    static void run(V2TIMCallback cb, Runnable body) {
        try {
            synchronized (LOCK) {
                body.run();
            }
            if (cb != null) post(cb::onSuccess);
        } catch (Err e) {
            if (cb != null) post(() -> cb.onError(e.code, e.getMessage()));
        }
    }

    static <T> void get(V2TIMValueCallback<? super T> cb, Supplier<T> body) {
        try {
            T value;
            synchronized (LOCK) {
                value = body.get();
            }
            if (cb != null) post(() -> cb.onSuccess(value));
        } catch (Err e) {
            if (cb != null) post(() -> cb.onError(e.code, e.getMessage()));
        }
    }

    static <L> void fire(String userID, List<L> listeners, Consumer<L> event) {
        if (userID != null && userID.equals(self)) post(() -> listeners.forEach(event));
    }

    static User me() {
        String id = self;
        if (id == null) throw err(ERR_NOT_LOGIN, "not logged in");
        return users.get(id);
    }

    static User user(String id) {
        User u = id == null ? null : users.get(id);
        if (u == null) throw err(ERR_NOT_FOUND, "user not found: " + id);
        return u;
    }

    static User ensureUser(String id) {
        return users.computeIfAbsent(id, User::new);
    }

    static Group group(String id) {
        Group g = id == null ? null : groups.get(id);
        if (g == null) throw err(ERR_NOT_FOUND, "group not found: " + id);
        return g;
    }

    static V2TIMFriendInfo friendInfo(User owner, String id) {
        V2TIMFriendInfo f = new V2TIMFriendInfo();
        f.setUserID(id);
        f.setFriendRemark(owner.friends.get(id));
        User o = users.get(id);
        if (o != null) f.userProfile = o.profile.copy();
        else f.userProfile.userID = id;
        return f;
    }

    /** Tells the user (if logged in) and everyone holding them as a friend that the profile changed. */
    static void profileChanged(User x) {
        V2TIMUserFullInfo full = x.profile.copy();
        fire(x.id, sdkListeners, l -> l.onSelfInfoUpdated(full));
        for (User y : users.values()) {
            if (!y.friends.containsKey(x.id)) continue;
            V2TIMFriendInfo f = friendInfo(y, x.id);
            fire(y.id, friendListeners, l -> l.onFriendInfoChanged(list(f)));
        }
    }

    // ---- conversations ----

    static Conv conv(User u, String id) {
        return u.convs.computeIfAbsent(id, Conv::new);
    }

    /** A conversation of a known user or an existing group. */
    static Conv existingConv(User u, String id) {
        if (id != null && id.startsWith("c2c_")) user(id.substring(4));
        else if (id != null && id.startsWith("group_")) group(id.substring(6));
        else throw err(ERR_PARAM, "invalid conversationID: " + id);
        return conv(u, id);
    }

    static V2TIMConversation snapshot(User u, Conv c) {
        V2TIMConversation s = new V2TIMConversation();
        s.conversationID = c.id;
        if (c.id.startsWith("c2c_")) {
            s.type = V2TIMConversation.V2TIM_C2C;
            String id = c.id.substring(4);
            User o = users.get(id);
            String remark = u.friends.get(id);
            String nick = o == null ? null : o.profile.getNickName();
            s.showName = remark != null && !remark.isEmpty() ? remark : nick != null && !nick.isEmpty() ? nick : id;
            s.faceUrl = o == null ? null : o.profile.getFaceUrl();
        } else {
            s.type = V2TIMConversation.V2TIM_GROUP;
            Group g = groups.get(c.id.substring(6));
            s.showName = g == null ? c.id.substring(6) : g.name;
            s.faceUrl = g == null ? null : g.faceUrl;
            s.groupType = g == null ? null : g.type;
        }
        s.lastMessage = c.last;
        s.draftText = c.draft;
        s.unreadCount = c.unread;
        s.pinned = c.pinned;
        s.orderKey = c.orderKey;
        s.recvOpt = c.recvOpt;
        s.markedUnread = c.markedUnread;
        return s;
    }

    static long totalUnread(User u) {
        long total = 0;
        for (Conv c : u.convs.values()) if (c.visible) total += c.unread;
        return total;
    }

    /** Announces a conversation change (and a new unread total) to its owner. */
    static void convChanged(User u, Conv c, boolean isNew, long totalBefore) {
        V2TIMConversation s = snapshot(u, c);
        fire(u.id, convListeners, l -> {
            if (isNew) l.onNewConversation(list(s));
            else l.onConversationChanged(list(s));
        });
        long total = totalUnread(u);
        if (total != totalBefore) fire(u.id, convListeners, l -> l.onTotalUnreadMessageCountChanged(total));
    }

    // ---- groups ----

    static int role(Group g, String userID) {
        V2TIMGroupMemberFullInfo m = g.members.get(userID);
        return m == null ? 0 : m.role;
    }

    static V2TIMGroupMemberFullInfo memberInfo(Group g, String userID) {
        V2TIMGroupMemberFullInfo r = g.members.get(userID), m = new V2TIMGroupMemberFullInfo();
        User u = users.get(userID);
        m.userID = userID;
        m.nickName = u == null ? null : u.profile.getNickName();
        m.faceUrl = u == null ? null : u.profile.getFaceUrl();
        if (r != null) {
            m.nameCard = r.nameCard;
            m.role = r.role;
            m.muteUntil = r.muteUntil;
        }
        return m;
    }

    static List<V2TIMGroupMemberInfo> memberInfos(Group g, Collection<String> ids) {
        List<V2TIMGroupMemberInfo> out = new ArrayList<>();
        for (String id : ids) out.add(memberInfo(g, id));
        return out;
    }

    static V2TIMGroupInfo groupInfo(Group g, User viewer) {
        V2TIMGroupInfo i = new V2TIMGroupInfo();
        i.groupID = g.id;
        i.groupType = g.type;
        i.groupName = g.name;
        i.faceUrl = g.faceUrl;
        i.notification = g.notification;
        i.memberCount = g.members.size();
        i.role = role(g, viewer.id);
        i.groupAddOpt = g.addOpt;
        i.groupApproveOpt = g.approveOpt;
        i.allMuted = g.allMuted;
        Conv c = viewer.convs.get("group_" + g.id);
        i.recvOpt = c == null ? 0 : c.recvOpt;
        return i;
    }

    /** Posts a group event if the logged-in user is a member. */
    static void groupEvent(Group g, Consumer<V2TIMGroupListener> event) {
        String id = self;
        if (id != null && g.members.containsKey(id)) fire(id, groupListeners, event);
    }

    // ---- messages ----

    static String c2cKey(String a, String b) {
        return a.compareTo(b) < 0 ? "c2c:" + a + "\n" + b : "c2c:" + b + "\n" + a;
    }

    static String historyKey(V2TIMMessage m) {
        return m.groupID != null ? "group_" + m.groupID : c2cKey(m.sender, m.receiver);
    }

    static String convID(String userID, V2TIMMessage m) {
        if (m.groupID != null) return "group_" + m.groupID;
        return "c2c_" + (userID.equals(m.sender) ? m.receiver : m.sender);
    }

    static Collection<String> participants(V2TIMMessage m) {
        if (m.groupID == null) return new LinkedHashSet<>(list(m.sender, m.receiver));
        Group g = groups.get(m.groupID);
        return g == null ? list() : new ArrayList<>(g.members.keySet());
    }

    static long lastSeq(String historyKey) {
        List<V2TIMMessage> h = histories.get(historyKey);
        return h == null || h.isEmpty() ? 0 : h.get(h.size() - 1).seq;
    }

    /** Stores a sent message and updates every participant's conversation; tips reach the sender too and count as read. */
    static void deliver(V2TIMMessage m, boolean tips) {
        String key = historyKey(m);
        m.seq = lastSeq(key) + 1;
        histories.computeIfAbsent(key, k -> new ArrayList<>()).add(m);
        messagesByID.put(m.msgID, m);
        for (String p : participants(m)) {
            User u = users.get(p);
            long before = totalUnread(u);
            Conv c = conv(u, convID(p, m));
            boolean isNew = !c.visible;
            c.visible = true;
            c.last = m;
            c.orderKey = ++counter;
            boolean incoming = !p.equals(m.sender);
            if (incoming && !tips) c.unread++;
            convChanged(u, c, isNew, before);
            if (incoming || tips) fire(p, msgListeners, l -> l.onRecvNewMessage(m));
        }
    }

    static V2TIMMessage tips(Group g, String op, int type, List<V2TIMGroupMemberInfo> members,
                             List<V2TIMGroupChangeInfo> changes, List<V2TIMGroupMemberChangeInfo> memberChanges) {
        V2TIMMessage m = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS,
                new V2TIMGroupTipsElem(type, memberInfo(g, op), members, changes, memberChanges));
        prepare(m, op, null, g.id);
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        deliver(m, true);
        return m;
    }

    /** Fills what a send sets before it returns. */
    static void prepare(V2TIMMessage m, String from, String receiver, String groupID) {
        // A message without an ID gets a random UUID string, which is not the ID format the real
        // service assigns.
        if (m.msgID == null) m.msgID = UUID.randomUUID().toString();
        User u = users.get(from);
        m.sender = from;
        m.nickName = u == null ? null : u.profile.getNickName();
        m.groupID = groupID == null || groupID.isEmpty() ? null : groupID;
        m.receiver = m.groupID == null ? receiver : null;
        m.timestamp = now();
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_SENDING;
    }

    /** Checks and delivers a prepared message from its sender. */
    static void send(V2TIMMessage m) {
        User from = user(m.sender);
        if (m.groupID != null) {
            Group g = group(m.groupID);
            V2TIMGroupMemberFullInfo member = g.members.get(from.id);
            if (member == null) throw err(ERR_DENIED, "not a group member");
            if (member.muteUntil > now() || (g.allMuted && member.role == MEMBER)) throw err(ERR_DENIED, "muted in group");
        } else {
            if (m.receiver == null || m.receiver.isEmpty()) throw err(ERR_PARAM, "no receiver");
            if (user(m.receiver).blacklist.contains(from.id)) throw err(ERR_DENIED, "blocked by the receiver");
        }
        m.elem.upload();
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        deliver(m, false);
    }

    /**
     * Nothing leaves the process, unlike the SDK's upload to cloud storage. The whole local file
     * is read into memory, and the same bytes are stored under every given uuid, so later
     * downloads of any of them return this copy.
     */
    static void upload(String path, String... uuids) {
        if (path == null) throw err(ERR_PARAM, "no file path");
        try {
            byte[] data = Files.readAllBytes(new File(path).toPath());
            for (String uuid : uuids) blobs.put(uuid, data);
        } catch (IOException e) {
            throw err(ERR_PARAM, "cannot read file: " + path);
        }
    }

    static void download(String uuid, String path, V2TIMDownloadCallback cb) {
        byte[] data;
        synchronized (LOCK) {
            data = blobs.get(uuid);
        }
        post(() -> {
            if (data == null || path == null) {
                cb.onError(ERR_NOT_FOUND, "no such resource: " + uuid);
                return;
            }
            try {
                File f = new File(path);
                if (f.getParentFile() != null) f.getParentFile().mkdirs();
                Files.write(f.toPath(), data);
            } catch (IOException e) {
                cb.onError(ERR_PARAM, "cannot write " + path + ": " + e.getMessage());
                return;
            }
            // This stub reports progress only once, after the whole file is written, unlike a
            // network download that can report several steps. Both figures are set to the full
            // size, floored at 1, so an empty file still reports a nonzero total.
            long size = Math.max(1, data.length);
            cb.onProgress(new V2TIMElem.V2ProgressInfo(size, size));
            cb.onSuccess();
        });
    }

    // ---- the remote side: other users acting through the cloud ----

    private static <T> T as(Supplier<T> action) {
        // Other users' actions fail at once, with an IllegalStateException carrying the code and
        // text, rather than through an error callback as SDK calls do.
        try {
            synchronized (LOCK) {
                return action.get();
            }
        } catch (Err e) {
            throw new IllegalStateException(e.code + ": " + e.getMessage());
        }
    }

    private static void act(Runnable action) {
        as(() -> {
            action.run();
            return null;
        });
    }

    /** Clears users, groups, conversations, messages, files and the login; registered listeners stay. */
    public static void reset() {
        synchronized (LOCK) {
            self = null;
            context = null;
            initialized = false;
            counter = 0;
            users.clear();
            groups.clear();
            histories.clear();
            messagesByID.clear();
            blobs.clear();
        }
    }

    /** Creates the user, or updates nickname and avatar of an existing one. */
    public static void registerUser(String userID, String nickname, String faceUrl) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname(nickname);
        info.setFaceUrl(faceUrl);
        act(() -> {
            if (userID == null || userID.isEmpty()) throw err(ERR_PARAM, "empty userID");
            boolean known = users.containsKey(userID);
            User u = ensureUser(userID);
            u.profile.merge(info);
            if (known) profileChanged(u);
        });
    }

    /** Merges into a user's profile the fields set on info (for example allowType: 0 anyone, 1 confirm, 2 deny). */
    public static void setUserInfoAs(String userID, V2TIMUserFullInfo info) {
        act(() -> {
            User u = user(userID);
            u.profile.merge(info);
            profileChanged(u);
        });
    }

    /** The context given to initSDK. */
    public static Context getContext() {
        return context;
    }

    /** A copy of the user's profile, or null for an unknown user. */
    public static V2TIMUserFullInfo getUserProfile(String userID) {
        synchronized (LOCK) {
            User u = users.get(userID);
            return u == null ? null : u.profile.copy();
        }
    }

    /** Sends a friend request as fromUserID; returns the result code (0 when sent or befriended). */
    public static int applyFriend(String fromUserID, String toUserID, String wording) {
        return as(() -> V2TIMFriendshipManager.addFriend(user(fromUserID), toUserID, wording, null, 2).resultCode);
    }

    /** userID accepts the pending request from applicantUserID; both become friends. */
    public static void acceptFriendApplication(String userID, String applicantUserID) {
        act(() -> V2TIMFriendshipManager.accept(user(userID), applicantUserID, 1));
    }

    /** Creates a group owned by ownerUserID with the given members; a null groupID is generated. Returns the groupID. */
    public static String createGroupAs(String ownerUserID, String groupType, String groupID, String groupName, List<String> memberUserIDs) {
        List<V2TIMCreateGroupMemberInfo> members = new ArrayList<>();
        if (memberUserIDs != null) {
            for (String id : memberUserIDs) {
                V2TIMCreateGroupMemberInfo m = new V2TIMCreateGroupMemberInfo();
                m.setUserID(id);
                members.add(m);
            }
        }
        return as(() -> V2TIMGroupManager.create(user(ownerUserID), groupType, groupID, groupName, null, members));
    }

    /** userID enters the group directly, whatever its join option. */
    public static void joinGroup(String userID, String groupID) {
        act(() -> {
            Group g = group(groupID);
            if (!g.members.containsKey(user(userID).id)) V2TIMGroupManager.enter(g, userID, list(userID), V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN);
        });
    }

    /** userID asks to join as through the SDK: joins when anyone may, files an application when approval is needed. */
    public static void applyJoinGroup(String userID, String groupID, String reason) {
        act(() -> V2TIMGroupManager.join(user(userID), groupID, reason));
    }

    public static void quitGroup(String userID, String groupID) {
        act(() -> V2TIMGroupManager.quit(user(userID), groupID));
    }

    public static V2TIMMessage sendC2CTextFrom(String fromUserID, String toUserID, String text) {
        return sendMessageFrom(fromUserID, "c2c_" + toUserID, V2TIMMessageManager.text(text));
    }

    public static V2TIMMessage sendGroupTextFrom(String fromUserID, String groupID, String text) {
        return sendMessageFrom(fromUserID, "group_" + groupID, V2TIMMessageManager.text(text));
    }

    /** Sends msg as fromUserID to "c2c_<receiverID>" or "group_<groupID>"; returns it, sent. */
    public static V2TIMMessage sendMessageFrom(String fromUserID, String conversationID, V2TIMMessage msg) {
        return as(() -> {
            user(fromUserID);
            if (conversationID.startsWith("c2c_")) prepare(msg, fromUserID, conversationID.substring(4), null);
            else if (conversationID.startsWith("group_")) prepare(msg, fromUserID, null, conversationID.substring(6));
            else throw err(ERR_PARAM, "invalid conversationID: " + conversationID);
            try {
                send(msg);
            } catch (Err e) {
                msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                throw e;
            }
            return msg;
        });
    }

    public static void revokeMessageAs(String userID, String msgID) {
        act(() -> V2TIMMessageManager.revoke(user(userID), msgID));
    }
}
