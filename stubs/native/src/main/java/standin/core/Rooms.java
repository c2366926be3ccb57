// Part of the native core's stand-in: the room service as the logged-in user's engine uses it (rooms, users, seats,
// requests, messages); answers go through the engine's callback wrappers and observer fan-out, posted to the main looper.
package standin.core;

import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.core.RoomCloud.Member;
import standin.core.RoomCloud.Request;
import standin.core.RoomCloud.Room;
import standin.core.RoomCloud.Seat;

/**
 * Each call takes the engine and its callback object, runs the shared checks in inRoom or asAdmin
 * (which report the error and return null), then reads or changes the room state kept in
 * RoomCloud, such as members, seats, requests and metadata. Most changing calls reply onSuccess
 * before other engines hear of the change through RoomCloud.toRoom or per-engine fanOut. The seat
 * and device request calls do not use ok or fail; they reply onError or onAccepted themselves.
 * They also return a TUIRoomDefine.Request built by requestOf, whose id is empty when a check
 * failed.
 */
public final class Rooms {
    /** TUIRoomDefine.RequestAction values. */
    static final int OPEN_REMOTE_CAMERA = 1, OPEN_REMOTE_MICROPHONE = 2, TAKE_SEAT = 4, REMOTE_USER_ON_SEAT = 5,
            APPLY_OPEN_CAMERA = 6, APPLY_OPEN_MICROPHONE = 7, APPLY_OPEN_SCREEN = 8;
    /** TUIRoomDefine.UserInfoModifyFlag values. */
    static final int USER_ROLE = 1, NAME_CARD = 2;

    private Rooms() {
    }

    // ---- answers ----

    public static void ok(Object callback, Object... values) {
        Jni.reply(callback, "onSuccess", values);
    }

    public static boolean fail(Object callback, int code, String message) {
        Jni.reply(callback, "onError", code, message);
        return false;
    }

    /** The room the engine is in, after the checks every room call makes; null (and the callback failed) otherwise. */
    public static Room inRoom(Engine e, Object callback) {
        if (RoomCloud.selfId() == null) {
            fail(callback, RoomCloud.FAILED, "not logged in");
            return null;
        }
        Room r = e.room();
        if (r == null) {
            fail(callback, RoomCloud.FAILED, "not in a room");
        }
        return r;
    }

    public static Room asAdmin(Engine e, Object callback) {
        Room r = inRoom(e, callback);
        if (r != null && !r.isAdmin(RoomCloud.selfId())) {
            fail(callback, RoomCloud.DENIED, "only the owner or a manager may do this");
            return null;
        }
        return r;
    }

    // ---- rooms ----

    public static void createRoom(Engine e, TUIRoomDefine.RoomInfo info, Object cb) {
        String self = RoomCloud.selfId();
        if (self == null) {
            fail(cb, RoomCloud.FAILED, "not logged in");
        } else if (info.roomId == null || info.roomId.isEmpty()) {
            fail(cb, RoomCloud.INVALID, "roomId is empty");
        } else if (RoomCloud.rooms.containsKey(info.roomId)) {
            fail(cb, RoomCloud.FAILED, "room " + info.roomId + " already exists");
        } else {
            Room r = RoomCloud.newRoom(info.roomId, info.roomType.getValue(), self, info.name);
            r.cameraDisabled = info.isCameraDisableForAllUser;
            r.microphoneDisabled = info.isMicrophoneDisableForAllUser;
            r.screenDisabled = info.isScreenShareDisableForAllUser;
            r.messageDisabled = info.isMessageDisableForAllUser;
            r.keepOwnerOnSeat = info.keepOwnerOnSeat;
            r.password = info.password == null ? "" : info.password;
            RoomCloud.setSeats(r, info.isSeatEnabled, info.seatMode.getValue(), info.maxSeatCount);
            ok(cb);
        }
    }

    public static void enterRoom(Engine e, String roomId, String password, Object cb) {
        String self = RoomCloud.selfId();
        Room r = RoomCloud.room(roomId);
        if (self == null) {
            fail(cb, RoomCloud.FAILED, "not logged in");
        } else if (r == null) {
            fail(cb, RoomCloud.FAILED, "room " + roomId + " does not exist");
        } else if (!r.password.isEmpty() && !r.password.equals(password) && !self.equals(r.ownerId)) {
            fail(cb, RoomCloud.FAILED, "wrong password");
        } else {
            enter(e, r, () -> ok(cb, roomInfo(r)));
        }
    }

    /** Joins the engine's user to the room and its media; then runs entered once the media room is entered. */
    public static void enter(Engine e, Room r, Runnable entered) {
        if (e.roomId != null && !e.roomId.equals(r.id)) {
            leave(e);
        }
        e.roomId = r.id;
        RoomCloud.join(RoomCloud.selfId(), r);
        Media.enterRoom(e, r, entered);
    }

    public static void exitRoom(Engine e, Object cb) {
        if (inRoom(e, cb) != null) {
            leave(e);
            ok(cb);
        }
    }

    /** The engine's user leaves its room: seat, requests, membership and media. */
    public static void leave(Engine e) {
        Room r = e.room();
        Media.exitRoom(e);
        e.roomId = null;
        if (r != null && RoomCloud.enginesIn(r.id).isEmpty()) {
            RoomCloud.leave(RoomCloud.selfId(), r);
        }
    }

    public static void destroyRoom(Engine e, Object cb) {
        Room r = inRoom(e, cb);
        if (r == null) {
            return;
        }
        if (!r.ownerId.equals(RoomCloud.selfId())) {
            fail(cb, RoomCloud.DENIED, "only the owner may destroy the room");
            return;
        }
        Media.exitRoom(e);
        e.roomId = null;
        RoomCloud.dismiss(r);
        ok(cb);
    }

    public static void fetchRoomInfo(Engine e, String roomId, Object cb) {
        Room r = roomId == null ? inRoom(e, cb) : RoomCloud.room(roomId);
        if (roomId != null && r == null) {
            fail(cb, RoomCloud.FAILED, "room " + roomId + " does not exist");
        } else if (r != null) {
            ok(cb, roomInfo(r));
        }
    }

    public static TUIRoomDefine.RoomInfo roomInfo(Room r) {
        return TUIRoomEngineJni.createRoomInfo(r.ownerId, RoomCloud.userName(r.ownerId), RoomCloud.avatarUrl(r.ownerId),
                r.createTime, r.members.size(), r.id, r.type, r.name, r.cameraDisabled, r.microphoneDisabled,
                r.screenDisabled, r.messageDisabled, r.seatEnabled, r.seatMode, r.maxSeatCount, r.keepOwnerOnSeat, r.password);
    }

    public static void updateRoomName(Engine e, String name, Object cb) {
        Room r = asAdmin(e, cb);
        if (r != null) {
            r.name = name;
            ok(cb);
            RoomCloud.toRoom(r, "onRoomNameChanged", r.id, name);
        }
    }

    public static void updateSeatMode(Engine e, int mode, Object cb) {
        Room r = asAdmin(e, cb);
        if (r != null) {
            r.seatMode = mode;
            ok(cb);
            for (Engine x : RoomCloud.enginesIn(r.id)) {
                x.fanOut("onRoomSeatModeChanged", r.id, Jni.call(x.jni, "createSeatMode", mode));
            }
        }
    }

    public static void updatePassword(Engine e, String password, Object cb) {
        Room r = asAdmin(e, cb);
        if (r != null) {
            r.password = password == null ? "" : password;
            ok(cb);
        }
    }

    public static void getMetadata(Engine e, String[] keys, Object cb) {
        Room r = inRoom(e, cb);
        if (r != null) {
            Map<String, String> out = new HashMap<>();
            for (Map.Entry<String, String> entry : r.metadata.entrySet()) {
                if (keys.length == 0 || java.util.Arrays.asList(keys).contains(entry.getKey())) {
                    out.put(entry.getKey(), entry.getValue());
                }
            }
            ok(cb, new JSONObject(out).toString());
        }
    }

    public static void setMetadata(Engine e, String json, Object cb) {
        Room r = asAdmin(e, cb);
        if (r == null) {
            return;
        }
        try {
            JSONObject values = new JSONObject(json);
            ok(cb);
            for (Iterator<String> it = values.keys(); it.hasNext(); ) {
                String key = it.next();
                String value = values.getString(key);
                if (!value.equals(r.metadata.put(key, value))) {
                    RoomCloud.toRoom(r, "onRoomMetadataChanged", key, value);
                }
            }
        } catch (JSONException ex) {
            fail(cb, RoomCloud.INVALID, "metadata is not a JSON object of strings");
        }
    }

    // ---- users ----

    public static void getUserList(Engine e, long cursor, int tag, Object cb) {
        Room r = inRoom(e, cb);
        if (r == null) {
            return;
        }
        List<Member> members = new ArrayList<>();
        for (Member m : r.members.values()) {
            if (tag < 0 || m.tags.contains(tag)) {
                members.add(m);
            }
        }
        int from = (int) Math.min(Math.max(cursor, 0), members.size());
        int to = Math.min(from + RoomCloud.PAGE_SIZE, members.size());
        ArrayList<TUIRoomDefine.UserInfo> list = TUIRoomEngineJni.createUserInfoList();
        for (Member m : members.subList(from, to)) {
            TUIRoomEngineJni.insertUserInfo(list, (TUIRoomDefine.UserInfo) RoomCloud.userInfo(r, m.userId));
        }
        ok(cb, Jni.callStatic(TUIRoomEngineJni.class.getName() + "$UserListResult", "createUserListResult",
                (long) (to < members.size() ? to : 0), list));
    }

    public static void getUserInfo(Engine e, String userId, Object cb) {
        Room r = inRoom(e, cb);
        if (r != null && r.member(userId) == null) {
            fail(cb, RoomCloud.FAILED, "user " + userId + " is not in the room");
        } else if (r != null) {
            ok(cb, RoomCloud.userInfo(r, userId));
        }
    }

    /** The member the engine's user may change: themself, or anyone when admin; null (and the callback failed) otherwise. */
    public static Member target(Room r, String userId, Object cb) {
        Member m = r.member(userId);
        String self = RoomCloud.selfId();
        if (m == null) {
            fail(cb, RoomCloud.FAILED, "user " + userId + " is not in the room");
        } else if (!userId.equals(self) && !r.isAdmin(self)) {
            fail(cb, RoomCloud.DENIED, "only the owner or a manager may do this");
        } else {
            return m;
        }
        return null;
    }

    public static void setCustomInfo(Engine e, String userId, HashMap<String, byte[]> info, Object cb) {
        Room r = inRoom(e, cb);
        Member m = r == null ? null : target(r, userId, cb);
        if (m != null) {
            m.customInfo.putAll(info);
            ok(cb);
        }
    }

    public static void changeNameCard(Engine e, String userId, String nameCard, Object cb) {
        Room r = inRoom(e, cb);
        Member m = r == null ? null : target(r, userId, cb);
        if (m != null) {
            m.nameCard = nameCard == null ? "" : nameCard;
            ok(cb);
            RoomCloud.userChanged(r, userId, NAME_CARD);
        }
    }

    public static void changeRole(Engine e, String userId, int role, Object cb) {
        Room r = inRoom(e, cb);
        if (r == null) {
            return;
        }
        if (!r.ownerId.equals(RoomCloud.selfId())) {
            fail(cb, RoomCloud.DENIED, "only the owner may change roles");
        } else if (r.member(userId) == null) {
            fail(cb, RoomCloud.FAILED, "user " + userId + " is not in the room");
        } else {
            ok(cb);
            RoomCloud.changeRole(r, userId, role);
        }
    }

    public static void kickOut(Engine e, String userId, Object cb) {
        Room r = asAdmin(e, cb);
        if (r == null) {
            return;
        }
        Member m = r.member(userId);
        if (m == null) {
            fail(cb, RoomCloud.FAILED, "user " + userId + " is not in the room");
        } else if (m.role == RoomCloud.OWNER || userId.equals(RoomCloud.selfId())) {
            fail(cb, RoomCloud.DENIED, "this user can't be kicked out");
        } else {
            ok(cb);
            RoomCloud.leave(userId, r);
        }
    }

    public static void tag(Engine e, int tag, String[] userIds, boolean add, Object cb) {
        Room r = asAdmin(e, cb);
        if (r == null) {
            return;
        }
        for (String id : userIds) {
            if (r.member(id) == null) {
                fail(cb, RoomCloud.FAILED, "user " + id + " is not in the room");
                return;
            }
        }
        for (String id : userIds) {
            if (add) {
                r.member(id).tags.add(tag);
            } else {
                r.member(id).tags.remove(tag);
            }
        }
        ok(cb);
    }

    public static void disableMessage(Engine e, String userId, boolean disable, Object cb) {
        Room r = asAdmin(e, cb);
        Member m = r == null ? null : r.member(userId);
        if (r != null && m == null) {
            fail(cb, RoomCloud.FAILED, "user " + userId + " is not in the room");
        } else if (m != null) {
            m.messageDisabled = disable;
            ok(cb);
            RoomCloud.toRoom(r, "onSendMessageForUserDisableChanged", r.id, userId, disable);
        }
    }

    public static void disableMessageForAll(Engine e, boolean disable, Object cb) {
        Room r = asAdmin(e, cb);
        if (r != null) {
            r.messageDisabled = disable;
            ok(cb);
            RoomCloud.toRoom(r, "onSendMessageForAllUserDisableChanged", r.id, disable);
        }
    }

    // ---- devices ----

    public static void disableDeviceForAll(Engine e, boolean disable, int device, Object cb) {
        Room r = asAdmin(e, cb);
        if (r != null) {
            ok(cb);
            disableDeviceForAll(r, disable, device);
        }
    }

    /** The device is disabled (or enabled) for every general user; those who have it on are closed by the admin. */
    static void disableDeviceForAll(Room r, boolean disable, int device) {
        String event;
        if (device == RoomCloud.CAMERA) {
            r.cameraDisabled = disable;
            event = "onAllUserCameraDisableChanged";
        } else if (device == RoomCloud.MICROPHONE) {
            r.microphoneDisabled = disable;
            event = "onAllUserMicrophoneDisableChanged";
        } else {
            r.screenDisabled = disable;
            event = "onScreenShareForAllUserDisableChanged";
        }
        RoomCloud.toRoom(r, event, r.id, disable);
        if (disable) {
            for (Member m : new ArrayList<>(r.members.values())) {
                if (m.role == RoomCloud.GENERAL) {
                    RoomCloud.deviceChanged(r, m.userId, device, false, true);
                }
            }
        }
    }

    public static void closeRemoteDevice(Engine e, String userId, int device, Object cb) {
        Room r = asAdmin(e, cb);
        if (r != null && r.member(userId) == null) {
            fail(cb, RoomCloud.FAILED, "user " + userId + " is not in the room");
        } else if (r != null) {
            ok(cb);
            RoomCloud.deviceChanged(r, userId, device, false, true);
        }
    }

    // ---- seats ----

    public static void getSeatList(Engine e, Object cb) {
        Room r = inRoom(e, cb);
        if (r != null) {
            ok(cb, RoomCloud.seatInfos(r, RoomCloud.allSeats(r), RoomCloud.occupants(r)));
        }
    }

    public static void getSeatApplications(Engine e, Object cb) {
        Room r = inRoom(e, cb);
        if (r == null) {
            return;
        }
        List<Request> list = new ArrayList<>();
        for (Request q : r.requests.values()) {
            if (q.action == TAKE_SEAT) {
                list.add(q);
            }
        }
        int n = list.size();
        int[] actions = new int[n], times = new int[n];
        String[] ids = new String[n], users = new String[n], names = new String[n], avatars = new String[n],
                contents = new String[n], exts = new String[n];
        for (int i = 0; i < n; i++) {
            Request q = list.get(i);
            actions[i] = q.action;
            times[i] = (int) (q.timestamp / 1000);
            ids[i] = q.id;
            users[i] = q.fromUserId;
            names[i] = RoomCloud.userName(q.fromUserId);
            avatars[i] = RoomCloud.avatarUrl(q.fromUserId);
            contents[i] = "";
            exts[i] = q.extensionInfo;
        }
        ok(cb, TUIRoomEngineJni.createRequestList(actions, times, ids, users, names, avatars, contents, exts));
    }

    public static void lockSeat(Engine e, int index, boolean seat, boolean video, boolean audio, Object cb) {
        Room r = asAdmin(e, cb);
        if (r == null) {
            return;
        }
        if (r.seats == null || index < 0 || index >= r.seats.length) {
            fail(cb, RoomCloud.INVALID, "no seat " + index);
            return;
        }
        ok(cb);
        RoomCloud.lockSeat(r, index, seat, video, audio);
    }

    /** The checks of taking seat index for userId; an error message, or null when the seat may be taken. */
    public static String seatError(Room r, int index, String userId) {
        if (r.seats == null) {
            return "seats are not enabled in this room";
        }
        if (index < 0 || index >= r.seats.length) {
            return "no seat " + index;
        }
        if (r.seatOf(userId) >= 0) {
            return "already on a seat";
        }
        if (r.seats[index].userId != null) {
            return "seat " + index + " is taken";
        }
        return r.seats[index].locked ? "seat " + index + " is locked" : null;
    }

    public static TUIRoomDefine.Request takeSeat(Engine e, int index, int timeout, String ext, Object cb) {
        String self = RoomCloud.selfId();
        Room r = e.room();
        Object selfInfo = RoomCloud.userInfo(r, self);
        String error = self == null ? "not logged in" : r == null ? "not in a room"
                : seatError(r, index < 0 ? RoomCloud.freeSeat(r) : index, self);
        if (error != null) {
            Jni.reply(cb, "onError", "", selfInfo, RoomCloud.FAILED, error);
            return request(null, TAKE_SEAT, self);
        }
        int seat = index < 0 ? RoomCloud.freeSeat(r) : index;
        if (r.seatMode == RoomCloud.FREE_TO_TAKE || r.isAdmin(self)) {
            String id = RoomCloud.nextId("request-");
            RoomCloud.takeSeat(r, seat, self);
            Jni.reply(cb, "onAccepted", id, selfInfo, "");
            return request(id, TAKE_SEAT, self);
        }
        Request q = RoomCloud.send(r, TAKE_SEAT, self, null, seat, ext, timeout, cb);
        return request(q.id, TAKE_SEAT, self);
    }

    public static TUIRoomDefine.Request takeUserOnSeat(Engine e, int index, String userId, int timeout, String ext, Object cb) {
        String self = RoomCloud.selfId();
        Room r = e.room();
        String error = self == null ? "not logged in" : r == null ? "not in a room"
                : !r.isAdmin(self) ? "only the owner or a manager may do this"
                : r.member(userId) == null ? "user " + userId + " is not in the room" : seatError(r, index, userId);
        if (error != null) {
            Jni.reply(cb, "onError", "", RoomCloud.userInfo(r, userId), RoomCloud.FAILED, error);
            return request(null, REMOTE_USER_ON_SEAT, userId);
        }
        Request q = RoomCloud.send(r, REMOTE_USER_ON_SEAT, self, userId, index, ext, timeout, cb);
        return request(q.id, REMOTE_USER_ON_SEAT, userId);
    }

    public static TUIRoomDefine.Request openRemoteDevice(Engine e, String userId, int device, int timeout, Object cb) {
        String self = RoomCloud.selfId();
        Room r = e.room();
        String error = self == null ? "not logged in" : r == null ? "not in a room"
                : !r.isAdmin(self) ? "only the owner or a manager may do this"
                : r.member(userId) == null ? "user " + userId + " is not in the room"
                : device == RoomCloud.SCREEN ? "screen sharing can't be requested" : null;
        int action = device == RoomCloud.CAMERA ? OPEN_REMOTE_CAMERA : OPEN_REMOTE_MICROPHONE;
        if (error != null) {
            Jni.reply(cb, "onError", "", RoomCloud.userInfo(r, userId), RoomCloud.FAILED, error);
            return request(null, action, userId);
        }
        Request q = RoomCloud.send(r, action, self, userId, -1, "", timeout, cb);
        return request(q.id, action, userId);
    }

    public static TUIRoomDefine.Request applyToOpenLocalDevice(Engine e, int device, int timeout, Object cb) {
        String self = RoomCloud.selfId();
        Room r = e.room();
        int action = device == RoomCloud.CAMERA ? APPLY_OPEN_CAMERA
                : device == RoomCloud.MICROPHONE ? APPLY_OPEN_MICROPHONE : APPLY_OPEN_SCREEN;
        if (self == null || r == null) {
            Jni.reply(cb, "onError", "", RoomCloud.userInfo(r, self), RoomCloud.FAILED, self == null ? "not logged in" : "not in a room");
            return request(null, action, self);
        }
        Request q = RoomCloud.send(r, action, self, null, -1, "", timeout, cb);
        return request(q.id, action, self);
    }

    public static TUIRoomDefine.Request request(String id, int action, String userId) {
        return requestOf(action, id, userId, "", System.currentTimeMillis());
    }

    public static TUIRoomDefine.Request requestOf(int action, String id, String userId, String ext, long timestamp) {
        return (TUIRoomDefine.Request) Jni.callStatic(TUIRoomEngineJni.class.getName() + "$Request", "createRequest",
                action, timestamp, id == null ? "" : id, userId == null ? "" : userId,
                RoomCloud.userName(userId), "", RoomCloud.avatarUrl(userId), "", ext);
    }

    public static void leaveSeat(Engine e, Object cb) {
        Room r = inRoom(e, cb);
        String self = RoomCloud.selfId();
        if (r == null) {
            return;
        }
        if (r.seatOf(self) < 0) {
            fail(cb, RoomCloud.FAILED, "not on a seat");
        } else if (r.keepOwnerOnSeat && self.equals(r.ownerId)) {
            fail(cb, RoomCloud.DENIED, "the owner stays on the seat in this room");
        } else {
            RoomCloud.leaveSeat(r, self);
            ok(cb);
        }
    }

    public static void moveToSeat(Engine e, int index, Object cb) {
        Room r = inRoom(e, cb);
        String self = RoomCloud.selfId();
        if (r != null && r.seatOf(self) < 0) {
            fail(cb, RoomCloud.FAILED, "not on a seat");
        } else if (r != null) {
            moveUser(r, self, index, 0, cb);
        }
    }

    /** Moves userId to seat index; policy as TUIRoomDefine.MoveSeatPolicy (0 abort when taken, 1 replace, 2 swap). */
    public static void moveUser(Room r, String userId, int index, int policy, Object cb) {
        int from = r.seatOf(userId);
        if (r.seats == null || index < 0 || index >= r.seats.length) {
            fail(cb, RoomCloud.INVALID, "no seat " + index);
            return;
        }
        Seat to = r.seats[index];
        if (to.locked) {
            fail(cb, RoomCloud.FAILED, "seat " + index + " is locked");
            return;
        }
        if (to.userId != null && !to.userId.equals(userId) && policy == 0) {
            fail(cb, RoomCloud.FAILED, "seat " + index + " is taken");
            return;
        }
        String[] before = RoomCloud.occupants(r);
        String other = to.userId;
        to.userId = userId;
        if (from >= 0 && from != index) {
            r.seats[from].userId = policy == 2 ? other : null;
        }
        if (other != null && policy == 1 && !other.equals(userId)) {
            RoomCloud.kickedOffSeat(r, index, other, RoomCloud.selfId(), "");
        }
        ok(cb);
        RoomCloud.seatsChanged(r, before);
    }

    public static void kickOffSeat(Engine e, int index, String userId, String ext, Object cb) {
        Room r = asAdmin(e, cb);
        if (r == null) {
            return;
        }
        int seat = r.seatOf(userId);
        if (seat < 0) {
            fail(cb, RoomCloud.FAILED, "user " + userId + " is not on a seat");
        } else {
            String[] before = RoomCloud.occupants(r);
            r.seats[seat].userId = null;
            ok(cb);
            RoomCloud.kickedOffSeat(r, seat, userId, RoomCloud.selfId(), ext);
            RoomCloud.seatsChanged(r, before);
        }
    }

    // ---- requests ----

    public static void cancelRequest(Engine e, String requestId, Object cb) {
        Room r = inRoom(e, cb);
        Request q = r == null ? null : r.requests.get(requestId);
        if (r != null && (q == null || !q.fromUserId.equals(RoomCloud.selfId()))) {
            fail(cb, RoomCloud.FAILED, "no request " + requestId + " of yours");
        } else if (q != null) {
            RoomCloud.cancel(r, q, true);
            ok(cb);
        }
    }

    public static void respond(Engine e, String requestId, boolean agree, String ext, Object cb) {
        Room r = inRoom(e, cb);
        Request q = r == null ? null : r.requests.get(requestId);
        String self = RoomCloud.selfId();
        if (r == null) {
            return;
        }
        if (q == null || !(self.equals(q.toUserId) || q.toUserId == null && r.isAdmin(self))) {
            fail(cb, RoomCloud.FAILED, "no request " + requestId + " to you");
            return;
        }
        String error = RoomCloud.respond(r, q, self, agree, ext);
        if (error != null) {
            fail(cb, RoomCloud.FAILED, error);
        } else {
            ok(cb);
        }
    }
}
