// Stand-in for the engine's native core and the room service behind it: an in-memory, in-process room and live
// service. The logged-in user acts through the engine (shadows of its native methods call in here); other users act
// through the public static remote* methods below, which tests and the example call to play the remote side.
// Users' names and avatars come from the IM stand-in's cloud (V2TIMCloud), so both share the same users.
package standin.core;

import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni;
import com.tencent.imsdk.v2.V2TIMCloud;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RoomCloud {
    /** TUICommonDefine.Error values. */
    public static final int OK = 0, FAILED = -1, INVALID = -2, DENIED = -3;
    /** TUIRoomDefine.Role values. */
    public static final int OWNER = 0, MANAGER = 1, GENERAL = 2;
    /** TUIRoomDefine.RoomType and SeatMode values. */
    public static final int CONFERENCE = 1, LIVE = 2, FREE_TO_TAKE = 1, APPLY_TO_TAKE = 2;
    /** TUIRoomDefine.MediaDevice values. */
    public static final int MICROPHONE = 1, CAMERA = 2, SCREEN = 3;
    static final int DEFAULT_SEAT_COUNT = 10;

    static final Map<String, Room> rooms = new LinkedHashMap<>();
    static final Map<Long, Engine> engines = new LinkedHashMap<>();
    static final Map<Long, Object> bridges = new HashMap<>();
    static final Map<Long, Object> objects = new HashMap<>();
    static String loginUser;
    static int sdkAppId;
    static String userSig = "";
    static long counter, lastHandle;

    private RoomCloud() {
    }

    public static final class Member {
        public final String userId;
        public int role;
        public String nameCard = "";
        public boolean hasAudio, hasVideo, hasScreen, messageDisabled;
        public final HashMap<String, byte[]> customInfo = new HashMap<>();
        public final Set<Integer> tags = new LinkedHashSet<>();

        Member(String userId, int role) {
            this.userId = userId;
            this.role = role;
        }
    }

    public static final class Seat {
        public String userId;
        public boolean locked, videoLocked, audioLocked;
    }

    public static final class Request {
        public final String id;
        public final int action;
        public final String fromUserId;
        /** Addressee; null for an application to the room's admins. */
        public final String toUserId;
        public final int seatIndex;
        public final String extensionInfo;
        public final long timestamp;
        Object callback;
        Runnable timeout;

        Request(String id, int action, String fromUserId, String toUserId, int seatIndex, String ext) {
            this.id = id;
            this.action = action;
            this.fromUserId = fromUserId;
            this.toUserId = toUserId;
            this.seatIndex = seatIndex;
            this.extensionInfo = ext == null ? "" : ext;
            this.timestamp = System.currentTimeMillis();
        }
    }

    public static final class Room {
        public final String id;
        public final int type;
        public String name, ownerId, password = "";
        public final long createTime = System.currentTimeMillis();
        public boolean cameraDisabled, microphoneDisabled, screenDisabled, messageDisabled, seatEnabled, keepOwnerOnSeat;
        public int seatMode, maxSeatCount;
        public Seat[] seats;
        public final Map<String, Member> members = new LinkedHashMap<>();
        public final Map<String, String> metadata = new LinkedHashMap<>();
        public final Map<String, Request> requests = new LinkedHashMap<>();
        public long messageSequence;
        /** Live info (TUILiveListManager.LiveInfo) and statistics; live is true while the room is a started live. */
        public boolean live, publicVisible = true;
        public String notice = "", coverUrl = "", backgroundUrl = "";
        public List<Integer> categoryList = new ArrayList<>();
        public int activityStatus, seatLayoutTemplateId;
        public final Set<String> viewers = new LinkedHashSet<>();
        public int giftsSent, giftCoins, likes, messages;
        public final Set<String> giftSenders = new LinkedHashSet<>();
        public long liveStartTime;

        Room(String id, int type) {
            this.id = id;
            this.type = type;
        }

        public Member member(String userId) {
            return userId == null ? null : members.get(userId);
        }

        public boolean isAdmin(String userId) {
            Member m = member(userId);
            return m != null && m.role != GENERAL;
        }

        public int seatOf(String userId) {
            for (int i = 0; seats != null && userId != null && i < seats.length; i++) {
                if (userId.equals(seats[i].userId)) {
                    return i;
                }
            }
            return -1;
        }
    }

    // ---- accessors for the shadows ----

    public static Engine engine(long handle) {
        return engines.get(handle & ~15L);
    }

    public static Room room(String roomId) {
        return roomId == null ? null : rooms.get(roomId);
    }

    /** Engines (of the logged-in user) that are in the room. */
    public static List<Engine> enginesIn(String roomId) {
        List<Engine> list = new ArrayList<>();
        for (Engine e : engines.values()) {
            if (roomId != null && roomId.equals(e.roomId)) {
                list.add(e);
            }
        }
        return list;
    }

    public static String selfId() {
        if (loginUser != null) {
            return loginUser;
        }
        try {
            Field f = V2TIMCloud.class.getDeclaredField("self");
            f.setAccessible(true);
            return (String) f.get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static String userName(String userId) {
        V2TIMUserFullInfo p = userId == null ? null : V2TIMCloud.getUserProfile(userId);
        return p == null || p.getNickName() == null ? "" : p.getNickName();
    }

    public static String avatarUrl(String userId) {
        V2TIMUserFullInfo p = userId == null ? null : V2TIMCloud.getUserProfile(userId);
        return p == null || p.getFaceUrl() == null ? "" : p.getFaceUrl();
    }

    /** The engine's TUIRoomDefine.UserInfo of a user, with the room's view of them when room is given. */
    public static Object userInfo(Room room, String userId) {
        Member m = room == null ? null : room.member(userId);
        V2TIMUserFullInfo p = userId == null ? null : V2TIMCloud.getUserProfile(userId);
        return Jni.callStatic(TUIRoomEngineJni.class.getName() + "$UserInfo", "createUserInfo", userId == null ? "" : userId,
                userName(userId), m == null ? "" : m.nameCard, avatarUrl(userId), m == null ? GENERAL : m.role,
                m != null && m.hasAudio, m != null && m.hasVideo, m != null && m.hasScreen, m != null && m.messageDisabled,
                p == null ? 0 : p.getLevel(), m == null ? new HashMap<String, byte[]>() : new HashMap<>(m.customInfo));
    }

    static String nextId(String prefix) {
        return prefix + (++counter);
    }

    // ---- pipelines and objects ----

    public static long createBridge(Object bridge) {
        lastHandle += 16;
        bridges.put(lastHandle, bridge);
        return lastHandle;
    }

    public static void destroyBridge(long handle) {
        bridges.remove(handle);
    }

    public static Engine engineOfBridge(long bridgeHandle) {
        Object bridge = bridges.get(bridgeHandle);
        for (Engine e : engines.values()) {
            if (e.bridge == bridge) {
                return e;
            }
        }
        return null;
    }

    public static long createPipeline(TUIRoomEngineJni jni, boolean shared, long bridgeHandle) {
        lastHandle += 16;
        engines.put(lastHandle, new Engine(lastHandle, jni, bridges.get(bridgeHandle), shared));
        return lastHandle;
    }

    public static void destroyPipeline(long handle) {
        Engine e = engines.get(handle);
        if (e != null) {
            if (e.roomId != null) {
                Rooms.leave(e);
            }
            Media.destroy(e);
            engines.remove(handle);
        }
    }

    /** Native address of a Java object (TUIRoomEngineJni / TUICallEngineJni.getJObjectAddress). */
    public static long addressOf(Object object) {
        for (Map.Entry<Long, Object> entry : objects.entrySet()) {
            if (entry.getValue() == object) {
                return entry.getKey();
            }
        }
        lastHandle += 16;
        objects.put(lastHandle, object);
        return lastHandle;
    }

    public static void freeObject(long address) {
        objects.remove(address);
    }

    // ---- login (static engine calls) ----

    public static void login(int appId, String userId, String sig, Object cb) {
        // Only an empty userId and a sdkAppId of zero or less are refused here; the userSig is
        // stored but never checked, whereas a real login fails when the service rejects the
        // userSig.
        if (userId == null || userId.isEmpty()) {
            Rooms.fail(cb, INVALID, "userId is empty");
        } else if (appId <= 0) {
            Rooms.fail(cb, INVALID, "sdkAppId is invalid");
        } else {
            loginUser = userId;
            sdkAppId = appId;
            userSig = sig == null ? "" : sig;
            if (V2TIMCloud.getUserProfile(userId) == null) {
                V2TIMCloud.registerUser(userId, null, null);
            }
            Rooms.ok(cb);
        }
    }

    public static void logout(Object cb) {
        for (Engine e : new ArrayList<>(engines.values())) {
            if (e.roomId != null) {
                Rooms.leave(e);
            }
        }
        loginUser = null;
        Rooms.ok(cb);
    }

    /** Changes the logged-in user's profile fields that are given (not null). */
    public static void setSelfInfo(String name, String avatarUrl, Integer level, HashMap<String, byte[]> custom, Object cb) {
        String self = selfId();
        if (self == null) {
            Rooms.fail(cb, FAILED, "not logged in");
            return;
        }
        if (V2TIMCloud.getUserProfile(self) == null) {
            V2TIMCloud.registerUser(self, null, null);
        }
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        if (name != null) {
            info.setNickname(name);
        }
        if (avatarUrl != null) {
            info.setFaceUrl(avatarUrl);
        }
        if (level != null) {
            info.setLevel(level);
        }
        if (custom != null) {
            info.setCustomInfo(custom);
        }
        V2TIMCloud.setUserInfoAs(self, info);
        Rooms.ok(cb);
    }

    public static Object selfInfo() {
        String self = selfId();
        V2TIMUserFullInfo p = self == null ? null : V2TIMCloud.getUserProfile(self);
        return Jni.callStatic(TUIRoomEngineJni.class.getName() + "$LoginUserInfo", "createLoginUserInfo",
                self == null ? "" : self, userName(self), avatarUrl(self), p == null ? 0 : p.getLevel(),
                p == null || p.getCustomInfo() == null ? new HashMap<String, byte[]>() : p.getCustomInfo());
    }

    // ---- shared room operations (both sides) ----

    static final int PAGE_SIZE = 100;
    /** Manager kinds: the handle of a manager is its engine's handle + kind (TRTCMethodChannel: CHANNEL). */
    public static final int DEVICE_MANAGER = 1, CONNECTION_MANAGER = 2, BATTLE_MANAGER = 3, LAYOUT_MANAGER = 4,
            GIFT_MANAGER = 5, LIVE_LIST_MANAGER = 6, CONFERENCE_INVITATION_MANAGER = 7, CONFERENCE_LIST_MANAGER = 8, CHANNEL = 15;

    static Room newRoom(String id, int type, String ownerId, String name) {
        Room r = new Room(id, type);
        r.ownerId = ownerId;
        r.name = name == null ? "" : name;
        rooms.put(id, r);
        ConferenceCloud.statusChanged(id);
        return r;
    }

    static void setSeats(Room r, boolean enabled, int mode, int max) {
        r.seatEnabled = enabled;
        r.seatMode = mode;
        r.maxSeatCount = max > 0 ? max : DEFAULT_SEAT_COUNT;
        r.seats = enabled ? new Seat[r.maxSeatCount] : null;
        for (int i = 0; enabled && i < r.seats.length; i++) {
            r.seats[i] = new Seat();
        }
    }

    /** Raises the event on every engine in the room. */
    public static void toRoom(Room r, String event, Object... args) {
        for (Engine e : enginesIn(r.id)) {
            e.fanOut(event, args);
        }
    }

    static boolean isSelf(String userId) {
        return userId != null && userId.equals(selfId());
    }

    static Member join(String userId, Room r) {
        Member m = r.members.get(userId);
        if (m != null) {
            return m;
        }
        m = new Member(userId, userId.equals(r.ownerId) ? OWNER : GENERAL);
        r.members.put(userId, m);
        Object info = userInfo(r, userId);
        for (Engine e : enginesIn(r.id)) {
            if (!isSelf(userId)) {
                e.fanOut("onRemoteUserEnterRoom", r.id, info);
            }
            e.fanOut("onRoomUserCountChanged", r.id, r.members.size());
        }
        if (r.live && !userId.equals(r.ownerId) && r.viewers.add(userId)) {
            Live.statisticsChanged(r, 1);
        }
        return m;
    }

    static void leave(String userId, Room r) {
        if (r.member(userId) == null) {
            return;
        }
        if (r.seatOf(userId) >= 0) {
            leaveSeat(r, userId);
        }
        for (Request q : new ArrayList<>(r.requests.values())) {
            if (q.fromUserId.equals(userId) || userId.equals(q.toUserId)) {
                cancel(r, q, q.fromUserId.equals(userId));
            }
        }
        Object info = userInfo(r, userId);
        r.members.remove(userId);
        for (Engine e : enginesIn(r.id)) {
            if (!isSelf(userId)) {
                e.fanOut("onRemoteUserLeaveRoom", r.id, info);
            }
            e.fanOut("onRoomUserCountChanged", r.id, r.members.size());
        }
    }

    static void dismiss(Room r) {
        rooms.remove(r.id);
        ConferenceCloud.statusChanged(r.id);
        for (Request q : r.requests.values()) {
            Jni.MAIN.removeCallbacks(q.timeout);
        }
        for (Engine e : enginesIn(r.id)) {
            e.fanOut("onRoomDismissed", r.id, 1);
            Media.exitRoom(e);
            e.roomId = null;
        }
    }

    static void userChanged(Room r, String userId, int flag) {
        toRoom(r, "onUserInfoChanged", userInfo(r, userId), flag);
    }

    static void changeRole(Room r, String userId, int role) {
        if (role == OWNER && !userId.equals(r.ownerId)) {
            Member old = r.member(r.ownerId);
            r.ownerId = userId;
            if (old != null) {
                old.role = GENERAL;
                userChanged(r, old.userId, Rooms.USER_ROLE);
            }
        }
        r.member(userId).role = role;
        userChanged(r, userId, Rooms.USER_ROLE);
    }

    /** A member's microphone, camera or screen went on or off; the engines in the room hear of it. */
    static void deviceChanged(Room r, String userId, int device, boolean on, boolean byAdmin) {
        Member m = r.member(userId);
        boolean was = m == null || (device == MICROPHONE ? m.hasAudio : device == CAMERA ? m.hasVideo : m.hasScreen);
        if (m == null || was == on) {
            return;
        }
        if (device == MICROPHONE) {
            m.hasAudio = on;
        } else if (device == CAMERA) {
            m.hasVideo = on;
        } else {
            m.hasScreen = on;
        }
        for (Engine e : enginesIn(r.id)) {
            if (isSelf(userId) && !on && byAdmin) {
                Media.stop(e, device);
            }
            if (isSelf(userId) || byAdmin) {
                Media.stateEvent(e, userId, device, on, byAdmin ? 1 : 0);
            } else {
                Media.remoteAvailable(e, userId, device, on);
            }
        }
        if (r.seatOf(userId) >= 0) {
            LiveCloud.seatsLaidOut(r);
        }
    }

    // ---- seats ----

    static String[] occupants(Room r) {
        String[] users = new String[r.seats == null ? 0 : r.seats.length];
        for (int i = 0; i < users.length; i++) {
            users[i] = r.seats[i].userId;
        }
        return users;
    }

    static int[] allSeats(Room r) {
        int[] index = new int[r.seats == null ? 0 : r.seats.length];
        for (int i = 0; i < index.length; i++) {
            index[i] = i;
        }
        return index;
    }

    static int freeSeat(Room r) {
        for (int i = 0; r.seats != null && i < r.seats.length; i++) {
            if (r.seats[i].userId == null && !r.seats[i].locked) {
                return i;
            }
        }
        return -1;
    }

    /** TUIRoomDefine.SeatInfo list of the seats at index, with users[seat] on them ("" for none). */
    static ArrayList<?> seatInfos(Room r, int[] index, String[] users) {
        int n = index.length;
        String[] rooms = new String[n], ids = new String[n], names = new String[n], cards = new String[n], avatars = new String[n];
        boolean[] locked = new boolean[n], videoLocked = new boolean[n], audioLocked = new boolean[n];
        for (int k = 0; k < n; k++) {
            Seat s = r.seats[index[k]];
            String u = users[index[k]];
            Member m = r.member(u);
            rooms[k] = r.id;
            ids[k] = u == null ? "" : u;
            names[k] = u == null ? "" : userName(u);
            cards[k] = m == null ? "" : m.nameCard;
            avatars[k] = u == null ? "" : avatarUrl(u);
            locked[k] = s.locked;
            videoLocked[k] = s.videoLocked;
            audioLocked[k] = s.audioLocked;
        }
        return TUIRoomEngineJni.createSeatInfoList(index, rooms, ids, names, cards, avatars, locked, videoLocked, audioLocked);
    }

    /** Seats as the pipeline's SeatFullInfo JSON (the layout ParamsParse reads). */
    public static JSONArray seatFullJson(Room r) {
        JSONArray list = new JSONArray();
        for (int i = 0; r.seats != null && i < r.seats.length; i++) {
            Seat s = r.seats[i];
            Member m = r.member(s.userId);
            Map<String, Object> seat = new LinkedHashMap<>();
            seat.put("roomId", r.id);
            seat.put("seatIndex", i);
            seat.put("isSeatLocked", s.locked);
            seat.put("userId", s.userId == null ? "" : s.userId);
            seat.put("userName", s.userId == null ? "" : userName(s.userId));
            seat.put("userAvatar", s.userId == null ? "" : avatarUrl(s.userId));
            seat.put("userMicrophoneStatus", m == null || m.hasAudio ? 0 : s.audioLocked ? 2 : 1);
            seat.put("userCameraStatus", m == null || m.hasVideo ? 0 : s.videoLocked ? 2 : 1);
            list.put(new JSONObject(seat));
        }
        return list;
    }

    /** A user as the pipeline's UserInfo JSON. */
    public static JSONObject userJson(Room r, String userId) {
        Member m = r == null ? null : r.member(userId);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", userId);
        user.put("userName", userName(userId));
        user.put("nameCard", m == null ? "" : m.nameCard);
        user.put("avatarUrl", avatarUrl(userId));
        user.put("userRole", m == null ? GENERAL : m.role);
        user.put("isMessageDisabled", m != null && m.messageDisabled);
        user.put("hasAudioStream", m != null && m.hasAudio);
        user.put("hasVideoStream", m != null && m.hasVideo);
        user.put("hasScreenStream", m != null && m.hasScreen);
        return new JSONObject(user);
    }

    /** Tells the engines in the room of the seats changed since before (occupants(r) taken before the change). */
    static void seatsChanged(Room r, String[] before) {
        String[] after = occupants(r);
        List<Integer> seated = new ArrayList<>(), left = new ArrayList<>();
        JSONArray seatedUsers = new JSONArray(), leftUsers = new JSONArray();
        for (int i = 0; i < after.length; i++) {
            if (!Objects.equals(before[i], after[i])) {
                if (after[i] != null) {
                    seated.add(i);
                    seatedUsers.put(userJson(r, after[i]));
                }
                if (before[i] != null) {
                    left.add(i);
                    leftUsers.put(userJson(r, before[i]));
                }
            }
        }
        JSONArray full = seatFullJson(r);
        for (Engine e : enginesIn(r.id)) {
            e.fanOut("onSeatListChanged", seatInfos(r, allSeats(r), after),
                    seatInfos(r, seated.stream().mapToInt(Integer::intValue).toArray(), after),
                    seatInfos(r, left.stream().mapToInt(Integer::intValue).toArray(), before));
            e.pipelineEvent("onSeatListChanged", r.id, full, seatedUsers, leftUsers);
        }
        LiveCloud.seatsLaidOut(r);
    }

    /** Sets the seat's locks; a locked camera or microphone of the user on it is closed by the admin. */
    static void lockSeat(Room r, int index, boolean seat, boolean video, boolean audio) {
        Seat s = r.seats[index];
        String[] before = occupants(r);
        s.locked = seat;
        s.videoLocked = video;
        s.audioLocked = audio;
        if (s.userId != null) {
            if (video) {
                deviceChanged(r, s.userId, CAMERA, false, true);
            }
            if (audio) {
                deviceChanged(r, s.userId, MICROPHONE, false, true);
            }
        }
        seatsChanged(r, before);
    }

    static void takeSeat(Room r, int index, String userId) {
        String[] before = occupants(r);
        r.seats[index].userId = userId;
        if (isSelf(userId)) {
            for (Engine e : enginesIn(r.id)) {
                Media.switchRole(e, true);
            }
        }
        seatsChanged(r, before);
    }

    static void leaveSeat(Room r, String userId) {
        String[] before = occupants(r);
        r.seats[r.seatOf(userId)].userId = null;
        offSeat(r, userId);
        seatsChanged(r, before);
    }

    /** Off the seat a user's microphone and camera stop. */
    static void offSeat(Room r, String userId) {
        for (Engine e : isSelf(userId) ? enginesIn(r.id) : new ArrayList<Engine>()) {
            Media.stop(e, MICROPHONE);
            Media.stop(e, CAMERA);
            Media.switchRole(e, false);
        }
        deviceChanged(r, userId, MICROPHONE, false, false);
        deviceChanged(r, userId, CAMERA, false, false);
    }

    static void kickedOffSeat(Room r, int index, String userId, String operatorId, String ext) {
        offSeat(r, userId);
        if (isSelf(userId)) {
            toRoom(r, "onKickedOffSeat", index, userInfo(r, operatorId), ext == null ? "" : ext);
        }
    }

    // ---- requests ----

    static Object requestInfo(Request q) {
        return Rooms.requestOf(q.action, q.id, q.fromUserId, q.extensionInfo, q.timestamp);
    }

    /** Engines that receive a request: the addressee's, or the admins' for a request to the room's admins. */
    static List<Engine> addressees(Room r, Request q) {
        boolean local = q.toUserId == null ? r.isAdmin(selfId()) && !isSelf(q.fromUserId) : isSelf(q.toUserId);
        return local ? enginesIn(r.id) : new ArrayList<>();
    }

    static Request send(Room r, int action, String from, String to, int seat, String ext, int timeout, Object callback) {
        Request q = new Request(nextId("request-"), action, from, to, seat, ext);
        q.callback = callback;
        r.requests.put(q.id, q);
        for (Engine e : addressees(r, q)) {
            e.fanOut("onRequestReceived", requestInfo(q));
        }
        if (timeout > 0) {
            q.timeout = () -> {
                if (r.requests.remove(q.id) != null) {
                    Jni.reply(q.callback, "onTimeout", q.id, userInfo(r, q.toUserId != null ? q.toUserId : q.fromUserId));
                    for (Engine e : addressees(r, q)) {
                        e.fanOut("onRequestCancelled", requestInfo(q), userInfo(r, q.fromUserId));
                    }
                }
            };
            Jni.MAIN.postDelayed(q.timeout, timeout * 1000L);
        }
        return q;
    }

    static void cancel(Room r, Request q, boolean bySender) {
        r.requests.remove(q.id);
        Jni.MAIN.removeCallbacks(q.timeout);
        if (!bySender) {
            Jni.reply(q.callback, "onCancelled", q.id, userInfo(r, q.toUserId));
        }
        for (Engine e : addressees(r, q)) {
            e.fanOut("onRequestCancelled", requestInfo(q), userInfo(r, bySender ? q.fromUserId : q.toUserId));
        }
    }

    /** The responder accepts or rejects the request; an error message when it can't be done, else null. */
    static String respond(Room r, Request q, String responder, boolean agree, String ext) {
        String error = null;
        if (agree && q.action == Rooms.TAKE_SEAT) {
            error = Rooms.seatError(r, q.seatIndex < 0 ? freeSeat(r) : q.seatIndex, q.fromUserId);
        } else if (agree && q.action == Rooms.REMOTE_USER_ON_SEAT) {
            error = Rooms.seatError(r, q.seatIndex, q.toUserId);
        }
        if (error != null) {
            return error;
        }
        r.requests.remove(q.id);
        Jni.MAIN.removeCallbacks(q.timeout);
        if (agree && q.action == Rooms.TAKE_SEAT) {
            takeSeat(r, q.seatIndex < 0 ? freeSeat(r) : q.seatIndex, q.fromUserId);
        } else if (agree && q.action == Rooms.REMOTE_USER_ON_SEAT) {
            takeSeat(r, q.seatIndex, q.toUserId);
        }
        Object operator = userInfo(r, responder);
        if (agree) {
            Jni.reply(q.callback, "onAccepted", q.id, operator, ext == null ? "" : ext);
        } else {
            Jni.reply(q.callback, "onRejected", q.id, operator, "", ext == null ? "" : ext);
        }
        if (q.toUserId == null) {
            for (Engine e : addressees(r, q)) {
                if (!isSelf(responder)) {
                    e.fanOut("onRequestProcessed", requestInfo(q), operator);
                }
            }
        }
        if (agree && !isSelf(q.toUserId) && (q.action == Rooms.OPEN_REMOTE_CAMERA || q.action == Rooms.OPEN_REMOTE_MICROPHONE)) {
            deviceChanged(r, q.toUserId, q.action == Rooms.OPEN_REMOTE_CAMERA ? CAMERA : MICROPHONE, true, false);
        }
        return null;
    }

    // ---- remote side: other users ----

    static Room existing(String roomId) {
        Room r = rooms.get(roomId);
        if (r == null) {
            throw new IllegalArgumentException("no room " + roomId);
        }
        return r;
    }

    static Member memberOf(Room r, String userId) {
        Member m = r.member(userId);
        if (m == null) {
            throw new IllegalArgumentException(userId + " is not in room " + r.id);
        }
        return m;
    }

    /** ownerId creates a room (roomType 1 conference, 2 live) and is in it; seats are enabled, free to take. */
    public static void remoteCreateRoom(String ownerId, String roomId, int roomType, String name) {
        if (rooms.containsKey(roomId)) {
            throw new IllegalArgumentException("room " + roomId + " exists");
        }
        Room r = newRoom(roomId, roomType, ownerId, name);
        setSeats(r, true, FREE_TO_TAKE, 0);
        join(ownerId, r);
    }

    /** ownerId starts a public live (seats by application) and takes seat 0. */
    public static void remoteStartLive(String ownerId, String roomId, String name) {
        remoteCreateRoom(ownerId, roomId, LIVE, name);
        Room r = rooms.get(roomId);
        r.seatMode = APPLY_TO_TAKE;
        r.live = true;
        r.liveStartTime = System.currentTimeMillis();
        r.seats[0].userId = ownerId;
    }

    public static void remoteJoin(String userId, String roomId) {
        join(userId, existing(roomId));
    }

    public static void remoteLeave(String userId, String roomId) {
        Room r = existing(roomId);
        memberOf(r, userId);
        leave(userId, r);
    }

    /** The room ends (its owner destroys it or stops the live). */
    public static void remoteDismiss(String roomId) {
        dismiss(existing(roomId));
    }

    /** Takes the seat (index -1: any free one); where that needs an application, applies and returns its request id. */
    public static String remoteTakeSeat(String userId, String roomId, int index) {
        Room r = existing(roomId);
        memberOf(r, userId);
        int seat = index < 0 ? freeSeat(r) : index;
        String error = Rooms.seatError(r, seat, userId);
        if (error != null) {
            throw new IllegalStateException(error);
        }
        if (r.seatMode == FREE_TO_TAKE || r.isAdmin(userId)) {
            takeSeat(r, seat, userId);
            return null;
        }
        return send(r, Rooms.TAKE_SEAT, userId, null, index, "", 0, null).id;
    }

    public static void remoteLeaveSeat(String userId, String roomId) {
        Room r = existing(roomId);
        if (r.seatOf(userId) < 0) {
            throw new IllegalStateException(userId + " is not on a seat");
        }
        leaveSeat(r, userId);
    }

    /** userId (the addressee, or an admin for an application) accepts or rejects a request. */
    public static void remoteRespond(String userId, String requestId, boolean agree) {
        for (Room r : rooms.values()) {
            Request q = r.requests.get(requestId);
            if (q != null) {
                if (!(userId.equals(q.toUserId) || q.toUserId == null && r.isAdmin(userId))) {
                    throw new IllegalStateException("request " + requestId + " is not to " + userId);
                }
                String error = respond(r, q, userId, agree, "");
                if (error != null) {
                    throw new IllegalStateException(error);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no request " + requestId);
    }

    public static void remoteCancelRequest(String userId, String requestId) {
        for (Room r : rooms.values()) {
            Request q = r.requests.get(requestId);
            if (q != null && q.fromUserId.equals(userId)) {
                cancel(r, q, true);
                return;
            }
        }
        throw new IllegalArgumentException("no request " + requestId + " from " + userId);
    }

    /** An admin invites userId onto seat index; returns the request id. */
    public static String remoteInvite(String adminId, String roomId, int index, String userId) {
        Room r = existing(roomId);
        memberOf(r, userId);
        if (!r.isAdmin(adminId)) {
            throw new IllegalStateException(adminId + " is no admin");
        }
        return send(r, Rooms.REMOTE_USER_ON_SEAT, adminId, userId, index, "", 0, null).id;
    }

    /** userId asks the admins to open a device (1 microphone, 2 camera, 3 screen); returns the request id. */
    public static String remoteApplyToOpenDevice(String userId, String roomId, int device) {
        Room r = existing(roomId);
        memberOf(r, userId);
        int action = device == CAMERA ? Rooms.APPLY_OPEN_CAMERA : device == MICROPHONE ? Rooms.APPLY_OPEN_MICROPHONE : Rooms.APPLY_OPEN_SCREEN;
        return send(r, action, userId, null, -1, "", 0, null).id;
    }

    static Room asAdmin(String adminId, String roomId, String userId) {
        Room r = existing(roomId);
        if (!r.isAdmin(adminId)) {
            throw new IllegalStateException(adminId + " is no admin");
        }
        if (userId != null) {
            memberOf(r, userId);
        }
        return r;
    }

    /** An admin asks userId to open the microphone (1) or camera (2); returns the request id. */
    public static String remoteOpenRemoteDevice(String adminId, String roomId, String userId, int device, int timeout) {
        Room r = asAdmin(adminId, roomId, userId);
        if (device == SCREEN) {
            throw new IllegalArgumentException("screen sharing can't be requested");
        }
        int action = device == CAMERA ? Rooms.OPEN_REMOTE_CAMERA : Rooms.OPEN_REMOTE_MICROPHONE;
        return send(r, action, adminId, userId, -1, "", timeout, null).id;
    }

    /** An admin closes userId's device. */
    public static void remoteCloseDeviceByAdmin(String adminId, String roomId, String userId, int device) {
        deviceChanged(asAdmin(adminId, roomId, userId), userId, device, false, true);
    }

    /** An admin disables (or enables) the device for every general user in the room. */
    public static void remoteDisableDeviceForAll(String adminId, String roomId, int device, boolean disable) {
        Rooms.disableDeviceForAll(asAdmin(adminId, roomId, null), disable, device);
    }

    /** userId opens a device (1 microphone, 2 camera, 3 screen). */
    public static void remoteOpenDevice(String userId, String roomId, int device) {
        Room r = existing(roomId);
        memberOf(r, userId);
        deviceChanged(r, userId, device, true, false);
    }

    /** userId's voice volume (0-100) as the media measures it. */
    public static void remoteSpeak(String roomId, String userId, int volume) {
        for (Engine e : enginesIn(existing(roomId).id)) {
            Media.volume(e, userId, volume);
        }
    }

    /** The network quality (TUICommonDefine.NetworkQuality value) the media measures for userId (or the logged-in user). */
    public static void remoteNetworkQuality(String roomId, String userId, int quality) {
        for (Engine e : enginesIn(existing(roomId).id)) {
            Media.networkQuality(e, userId, quality);
        }
    }

    /** The loss (percent) up and down and the round-trip time (ms) the media measures for the logged-in user's link. */
    public static void remoteStatistics(String roomId, int upLoss, int downLoss, int rtt) {
        for (Engine e : enginesIn(existing(roomId).id)) {
            Media.statistics(e, upLoss, downLoss, rtt);
        }
    }

    public static void remoteSendText(String userId, String roomId, String text) {
        Room r = existing(roomId);
        memberOf(r, userId);
        JSONObject message = Live.message(r, userId, "textContent", text);
        try {
            message.put("extensionInfo", new JSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Live.deliver(r, userId, message, "onReceiveTextMessage", null);
    }

    public static void remoteSendCustom(String userId, String roomId, String businessId, String data) {
        Room r = existing(roomId);
        memberOf(r, userId);
        JSONObject message = Live.message(r, userId, "businessId", businessId);
        try {
            message.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Live.deliver(r, userId, message, "onReceiveCustomMessage", null);
    }

    /** An admin takes userId off their seat. */
    public static void remoteKickOffSeat(String adminId, String roomId, String userId) {
        Room r = existing(roomId);
        int seat = r.seatOf(userId);
        if (seat < 0) {
            throw new IllegalStateException(userId + " is not on a seat");
        }
        String[] before = occupants(r);
        r.seats[seat].userId = null;
        kickedOffSeat(r, seat, userId, adminId, "");
        seatsChanged(r, before);
    }

    /** An admin locks or unlocks seat index, and the camera and microphone of the user on it. */
    public static void remoteLockSeat(String adminId, String roomId, int index, boolean lockSeat, boolean lockVideo,
                                      boolean lockAudio) {
        Room r = existing(roomId);
        if (!r.isAdmin(adminId)) {
            throw new IllegalStateException(adminId + " is no admin");
        }
        if (r.seats == null || index < 0 || index >= r.seats.length) {
            throw new IllegalArgumentException("no seat " + index);
        }
        lockSeat(r, index, lockSeat, lockVideo, lockAudio);
    }

    /** An admin removes userId from the room. */
    public static void remoteKickOut(String adminId, String roomId, String userId) {
        Room r = existing(roomId);
        memberOf(r, userId);
        if (isSelf(userId)) {
            for (Engine e : enginesIn(r.id)) {
                e.fanOut("onKickedOutOfRoom", r.id, Jni.call(e.jni, "createKickedOutOfRoomReason", 0), "kicked out by " + adminId);
                Media.exitRoom(e);
                e.roomId = null;
            }
        }
        leave(userId, r);
    }

    /** The logged-in user signed in elsewhere: every engine hears onKickedOffLine and the login ends. */
    public static void kickedOffline(String message) {
        for (Engine e : engines.values()) {
            e.fanOut("onKickedOffLine", message);
        }
        loginUser = null;
    }

    /** Ids of the pending requests in the room, oldest first. */
    public static List<String> requests(String roomId) {
        return new ArrayList<>(existing(roomId).requests.keySet());
    }

    /** Clears rooms, users' room state and the engine login between tests; engines keep their handles. */
    public static void reset() {
        rooms.clear();
        objects.clear();
        loginUser = null;
        sdkAppId = 0;
        userSig = "";
        for (Engine e : engines.values()) {
            e.roomId = null;
            e.cameraOn = e.micOn = e.micMuted = e.screenOn = false;
            e.pendingCamera = e.pendingMic = e.pendingEnter = null;
            e.pushVideo = true;
            e.qualities.clear();
            e.statistics = null;
            e.plays.clear();
            e.experimental.clear();
        }
    }
}
