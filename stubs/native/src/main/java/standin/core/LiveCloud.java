// Stand-in for the native core's live extensions and the service behind them: co-host connections between live
// rooms, battles between their hosts, the gift catalog (resource gifts.json, per language), gifts, likes, the seat
// layout, and the media devices of TUIRoomDeviceManager. Rooms and users come from RoomCloud. The logged-in user acts
// through the extension managers (their shadows call in here); other users act through the remote* methods below.
// Besides co-host changes, RoomCloud's seat changes, seated users' device changes, startLive and joinLive raise the
// layout (seatsLaidOut).
package standin.core;

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager.LiveStatisticsModifyFlag;
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveBattleManagerJni;
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveConnectionManagerJni;
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveGiftManagerJni;
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveLayoutManagerJni;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.core.RoomCloud.Room;

public final class LiveCloud {
    /** TUILiveConnectionManager.ConnectionCode values. */
    static final int SUCCESS = 0, ROOM_NOT_EXISTS = 1, CONNECTING = 2, CONNECTING_OTHER_ROOM = 3, CONNECTION_FULL = 4;
    /** TUILiveBattleManager.BattleCode and BattleStoppedReason values. */
    static final int BATTLING = 2, TIME_OVER = 0, OTHER_EXIT = 1;
    static final int MAX_CONNECTED_ROOMS = 9;
    /** Canvas of the co-host layout. */
    static final int CANVAS_WIDTH = 720, CANVAS_HEIGHT = 1280;
    static final String DEFAULT_LANGUAGE = "en";

    /** Connected rooms: each room of a connection maps to the (shared) set of all its rooms. */
    static final Map<String, Set<String>> connections = new HashMap<>();
    static final List<ConnectionRequest> connectionRequests = new ArrayList<>();
    static final Map<String, Battle> battles = new LinkedHashMap<>();
    static JSONObject catalog;

    private LiveCloud() {
    }

    static final class ConnectionRequest {
        final String from, to, extensionInfo;
        Runnable timeout;

        ConnectionRequest(String from, String to, String extensionInfo) {
            this.from = from;
            this.to = to;
            this.extensionInfo = extensionInfo == null ? "" : extensionInfo;
        }
    }

    static final class Battle {
        final String id, inviter, extensionInfo;
        final int duration;
        final boolean needResponse;
        final List<String> invitees = new ArrayList<>();
        final Map<String, Runnable> pending = new LinkedHashMap<>();
        /** Users in the battle: the inviter from the request on, invitees once they accept. */
        final Set<String> users = new LinkedHashSet<>();
        final Map<String, Integer> scores = new HashMap<>();
        boolean started;
        long startTime, endTime;
        Runnable end;

        Battle(String id, String inviter, int duration, boolean needResponse, String extensionInfo) {
            this.id = id;
            this.inviter = inviter;
            this.duration = duration;
            this.needResponse = needResponse;
            this.extensionInfo = extensionInfo == null ? "" : extensionInfo;
            users.add(inviter);
        }
    }

    // ---- delivery to the logged-in user ----

    /** Raises the event on the observer (of the manager kind) of each engine, posted to the main looper. */
    static void emit(Collection<Engine> engines, int kind, String event, Object... args) {
        for (Engine e : engines) {
            Jni.reply(e.observers.get(e.handle + kind), event, args);
        }
    }

    /** nativeSetObserver of an extension manager: the Jni (or null to remove it) hears the events of the manager handle. */
    public static void observe(long handle, Object observer) {
        Engine e = RoomCloud.engine(handle);
        if (e != null && observer == null) {
            e.observers.remove(handle);
        } else if (e != null) {
            e.observers.put(handle, observer);
        }
    }

    /** The logged-in user's engines in the room when they host it, else none. */
    static List<Engine> host(String roomId) {
        Room r = RoomCloud.room(roomId);
        return r != null && RoomCloud.isSelf(r.ownerId) ? RoomCloud.enginesIn(roomId) : new ArrayList<>();
    }

    /** The logged-in user's engines in any of the rooms. */
    static List<Engine> members(Collection<String> roomIds) {
        Set<Engine> engines = new LinkedHashSet<>();
        for (String id : roomIds) {
            engines.addAll(RoomCloud.enginesIn(id));
        }
        return new ArrayList<>(engines);
    }

    static boolean isLive(Room r) {
        return r != null && (r.live || r.type == RoomCloud.LIVE);
    }

    /** The live room the user hosts, or null. */
    static String hostedRoom(String userId) {
        for (Room r : RoomCloud.rooms.values()) {
            if (isLive(r) && r.ownerId.equals(userId)) {
                return r.id;
            }
        }
        return null;
    }

    static int experimental(Engine e, String api, String key, int fallback) {
        String params = e.experimental.get(api);
        try {
            return params == null ? fallback : new JSONObject(params).optInt(key, fallback);
        } catch (JSONException ex) {
            return fallback;
        }
    }

    // ---- co-host connections ----

    /** The rooms connected with the room (itself included) that still exist. */
    static Set<String> group(String roomId) {
        Set<String> g = connections.get(roomId), copy = new LinkedHashSet<>();
        if (g == null) {
            copy.add(roomId);
            return copy;
        }
        for (String id : g) {
            if (id.equals(roomId) || RoomCloud.room(id) != null) {
                copy.add(id);
            }
        }
        return copy;
    }

    static ConnectionRequest findRequest(String from, String to) {
        for (ConnectionRequest q : connectionRequests) {
            if (q.from.equals(from) && q.to.equals(to)) {
                return q;
            }
        }
        return null;
    }

    static TUILiveConnectionManager.ConnectionUser connectionUser(String roomId) {
        Room r = RoomCloud.room(roomId);
        String owner = r == null ? "" : r.ownerId;
        return TUILiveConnectionManagerJni.createConnectionUser(roomId, owner, RoomCloud.userName(owner), RoomCloud.avatarUrl(owner));
    }

    static List<TUILiveConnectionManager.ConnectionUser> connectionUsers(Collection<String> roomIds) {
        List<TUILiveConnectionManager.ConnectionUser> users = new ArrayList<>();
        for (String id : roomIds) {
            users.add(connectionUser(id));
        }
        return users;
    }

    static int connectionCode(String from, String to) {
        if (!isLive(RoomCloud.room(to)) || to.equals(from)) {
            return ROOM_NOT_EXISTS;
        }
        if (findRequest(from, to) != null || group(from).contains(to)) {
            return CONNECTING;
        }
        if (group(to).size() > 1) {
            return CONNECTING_OTHER_ROOM;
        }
        return group(from).size() >= MAX_CONNECTED_ROOMS ? CONNECTION_FULL : SUCCESS;
    }

    /** The host of from asks the hosts of the rooms to connect; returns a ConnectionCode per room. */
    static int[] requestConnection(String from, List<String> roomIds, int timeout, String extensionInfo) {
        int[] codes = new int[roomIds.size()];
        List<String> invited = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            codes[i] = connectionCode(from, roomIds.get(i));
            if (codes[i] == SUCCESS) {
                invited.add(roomIds.get(i));
                connectionRequests.add(new ConnectionRequest(from, roomIds.get(i), extensionInfo));
            }
        }
        for (String to : invited) {
            ConnectionRequest q = findRequest(from, to);
            emit(host(to), RoomCloud.CONNECTION_MANAGER, "onConnectionRequestReceived", connectionUser(from),
                    connectionUsers(invited), q.extensionInfo);
            if (timeout > 0) {
                q.timeout = () -> {
                    if (connectionRequests.remove(q)) {
                        for (String roomId : new String[] {q.from, q.to}) {
                            emit(host(roomId), RoomCloud.CONNECTION_MANAGER, "onConnectionRequestTimeout",
                                    connectionUser(q.from), connectionUser(q.to));
                        }
                    }
                };
                Jni.MAIN.postDelayed(q.timeout, timeout * 1000L);
            }
        }
        return codes;
    }

    static void dropRequest(ConnectionRequest q) {
        connectionRequests.remove(q);
        if (q.timeout != null) {
            Jni.MAIN.removeCallbacks(q.timeout);
        }
    }

    static void cancelConnection(ConnectionRequest q) {
        dropRequest(q);
        emit(host(q.to), RoomCloud.CONNECTION_MANAGER, "onConnectionRequestCancelled", connectionUser(q.from));
    }

    static void respondConnection(ConnectionRequest q, boolean accept) {
        dropRequest(q);
        emit(host(q.from), RoomCloud.CONNECTION_MANAGER, accept ? "onConnectionRequestAccept" : "onConnectionRequestReject",
                connectionUser(q.to));
        if (accept) {
            connect(q.from, q.to);
        }
    }

    static void connect(String a, String b) {
        Set<String> ga = group(a), gb = group(b);
        Set<String> all = new LinkedHashSet<>(ga);
        all.addAll(gb);
        for (String id : all) {
            connections.put(id, all);
        }
        for (String id : all) {
            Set<String> joined = new LinkedHashSet<>(all);
            joined.removeAll(ga.contains(id) ? ga : gb);
            emit(RoomCloud.enginesIn(id), RoomCloud.CONNECTION_MANAGER, "onConnectionUserListChanged",
                    connectionUsers(all), connectionUsers(joined), new ArrayList<>());
            layoutChanged(id);
        }
    }

    static void disconnect(String roomId) {
        Set<String> remaining = group(roomId);
        if (remaining.size() < 2) {
            return;
        }
        remaining.remove(roomId);
        connections.remove(roomId);
        for (String id : remaining) {
            if (remaining.size() < 2) {
                connections.remove(id);
            } else {
                connections.put(id, remaining);
            }
        }
        Room r = RoomCloud.room(roomId);
        Battle b = r == null ? null : battleOf(r.ownerId);
        if (b != null && b.started) {
            exitBattle(b, r.ownerId);
        }
        List<String> left = new ArrayList<>();
        left.add(roomId);
        emit(RoomCloud.enginesIn(roomId), RoomCloud.CONNECTION_MANAGER, "onConnectionUserListChanged",
                new ArrayList<>(), new ArrayList<>(), connectionUsers(remaining));
        layoutChanged(roomId);
        for (String id : remaining) {
            emit(RoomCloud.enginesIn(id), RoomCloud.CONNECTION_MANAGER, "onConnectionUserListChanged",
                    remaining.size() < 2 ? new ArrayList<>() : connectionUsers(remaining), new ArrayList<>(), connectionUsers(left));
            layoutChanged(id);
        }
    }

    /** Checks the engine's user hosts the room it is in; returns the room, or null after failing the callback. */
    static Room hosted(Engine e, Object cb) {
        Room r = Rooms.inRoom(e, cb);
        if (r != null && !RoomCloud.isSelf(r.ownerId)) {
            Rooms.fail(cb, RoomCloud.DENIED, "only the host of the live may do this");
            return null;
        }
        return r;
    }

    public static void requestConnection(Engine e, List<String> roomIds, int timeout, String extensionInfo, Object cb) {
        Room r = hosted(e, cb);
        if (r == null) {
            return;
        }
        if (roomIds == null || roomIds.isEmpty()) {
            Rooms.fail(cb, RoomCloud.INVALID, "roomIdList is empty");
            return;
        }
        int[] codes = requestConnection(r.id, roomIds, timeout, extensionInfo);
        Rooms.ok(cb, roomIds.toArray(new String[0]), codes);
    }

    public static void cancelConnectionRequest(Engine e, List<String> roomIds, Object cb) {
        Room r = hosted(e, cb);
        if (r == null) {
            return;
        }
        List<ConnectionRequest> found = new ArrayList<>();
        for (String to : roomIds == null ? new ArrayList<String>() : roomIds) {
            ConnectionRequest q = findRequest(r.id, to);
            if (q != null) {
                found.add(q);
            }
        }
        if (found.isEmpty()) {
            Rooms.fail(cb, RoomCloud.FAILED, "no connection request to " + roomIds);
            return;
        }
        Rooms.ok(cb);
        for (ConnectionRequest q : found) {
            cancelConnection(q);
        }
    }

    public static void respondConnection(Engine e, String fromRoomId, boolean accept, Object cb) {
        Room r = hosted(e, cb);
        ConnectionRequest q = r == null ? null : findRequest(fromRoomId, r.id);
        if (r != null && q == null) {
            Rooms.fail(cb, RoomCloud.FAILED, "no connection request from " + fromRoomId);
        } else if (q != null) {
            Rooms.ok(cb);
            respondConnection(q, accept);
        }
    }

    public static void disconnect(Engine e, Object cb) {
        Room r = Rooms.inRoom(e, cb);
        if (r != null) {
            Rooms.ok(cb);
            disconnect(r.id);
        }
    }

    // ---- battles ----

    static Battle battleOf(String userId) {
        for (Battle b : battles.values()) {
            if (b.users.contains(userId)) {
                return b;
            }
        }
        return null;
    }

    static TUILiveBattleManager.BattleUser battleUser(Battle b, String userId) {
        String roomId = hostedRoom(userId);
        return TUILiveBattleManagerJni.createBattleUser(roomId == null ? "" : roomId, userId, RoomCloud.userName(userId),
                RoomCloud.avatarUrl(userId), b.scores.getOrDefault(userId, 0));
    }

    static List<TUILiveBattleManager.BattleUser> battleUsers(Battle b, Collection<String> userIds) {
        List<TUILiveBattleManager.BattleUser> users = new ArrayList<>();
        for (String id : userIds) {
            users.add(battleUser(b, id));
        }
        return users;
    }

    static TUILiveBattleManager.BattleInfo battleInfo(Battle b) {
        List<String> invitees = new ArrayList<>(b.started ? b.users : b.invitees);
        invitees.remove(b.inviter);
        return TUILiveBattleManagerJni.createBattleInfo(b.id, b.duration, b.needResponse, b.extensionInfo, b.startTime,
                b.endTime, battleUser(b, b.inviter), battleUsers(b, invitees));
    }

    /** The rooms the battle's users host. */
    static Set<String> battleRooms(Battle b) {
        Set<String> rooms = new LinkedHashSet<>();
        for (String id : b.users) {
            String roomId = hostedRoom(id);
            if (roomId != null) {
                rooms.add(roomId);
            }
        }
        return rooms;
    }

    /** The engines of the logged-in user when it is the user hosting a live. */
    static List<Engine> hostOf(String userId) {
        String roomId = RoomCloud.isSelf(userId) ? hostedRoom(userId) : null;
        return roomId == null ? new ArrayList<>() : RoomCloud.enginesIn(roomId);
    }

    /** A request event, to the inviter and the invitee. */
    static void requestEvent(Battle b, String invitee, String event) {
        TUILiveBattleManager.BattleInfo info = battleInfo(b);
        for (String id : new String[] {b.inviter, invitee}) {
            emit(hostOf(id), RoomCloud.BATTLE_MANAGER, event, info, battleUser(b, b.inviter), battleUser(b, invitee));
        }
    }

    static Battle newBattle(String inviter, int duration, boolean needResponse, String extensionInfo,
                            List<String> userIds, int[] codes) {
        Battle b = new Battle(RoomCloud.nextId("battle-"), inviter, duration, needResponse, extensionInfo);
        for (int i = 0; i < codes.length; i++) {
            String id = userIds.get(i);
            codes[i] = hostedRoom(id) == null || id.equals(inviter) ? ROOM_NOT_EXISTS : battleOf(id) != null ? BATTLING : SUCCESS;
            if (codes[i] == SUCCESS) {
                b.invitees.add(id);
            }
        }
        if (!b.invitees.isEmpty()) {
            battles.put(b.id, b);
        }
        return b;
    }

    /** After the request's answer: the battle starts at once, or the invitees are asked. */
    static void sendBattleRequests(Battle b, int timeout) {
        if (!b.needResponse) {
            b.users.addAll(b.invitees);
            startBattle(b);
            return;
        }
        for (String id : b.invitees) {
            Runnable expire = () -> {
                if (b.pending.remove(id) != null) {
                    requestEvent(b, id, "onBattleRequestTimeout");
                    dropIfIdle(b);
                }
            };
            b.pending.put(id, expire);
            TUILiveBattleManager.BattleInfo info = battleInfo(b);
            emit(hostOf(id), RoomCloud.BATTLE_MANAGER, "onBattleRequestReceived", info, battleUser(b, b.inviter), battleUser(b, id));
            if (timeout > 0) {
                Jni.MAIN.postDelayed(expire, timeout * 1000L);
            }
        }
    }

    static void dropIfIdle(Battle b) {
        if (!b.started && b.pending.isEmpty()) {
            battles.remove(b.id);
        }
    }

    static void startBattle(Battle b) {
        b.started = true;
        b.startTime = System.currentTimeMillis() / 1000;
        b.endTime = b.startTime + b.duration;
        b.end = () -> endBattle(b, TIME_OVER, battleRooms(b));
        if (b.duration > 0) {
            Jni.MAIN.postDelayed(b.end, b.duration * 1000L);
        }
        emit(members(battleRooms(b)), RoomCloud.BATTLE_MANAGER, "onBattleStarted", battleInfo(b));
    }

    static void respondBattle(Battle b, String userId, boolean accept) {
        Jni.MAIN.removeCallbacks(b.pending.remove(userId));
        requestEvent(b, userId, accept ? "onBattleRequestAccept" : "onBattleRequestReject");
        if (!accept) {
            dropIfIdle(b);
        } else if (!b.started) {
            b.users.add(userId);
            startBattle(b);
        } else {
            b.users.add(userId);
            emit(members(battleRooms(b)), RoomCloud.BATTLE_MANAGER, "onUserJoinBattle", b.id, battleUser(b, userId));
        }
    }

    /** Cancels the pending requests to the users; false when there was none. */
    static boolean cancelBattle(Battle b, List<String> userIds) {
        boolean any = false;
        for (String id : userIds == null ? new ArrayList<String>() : userIds) {
            Runnable expire = b.pending.remove(id);
            if (expire != null) {
                any = true;
                Jni.MAIN.removeCallbacks(expire);
                requestEvent(b, id, "onBattleRequestCancelled");
            }
        }
        dropIfIdle(b);
        return any;
    }

    static void exitBattle(Battle b, String userId) {
        Set<String> rooms = battleRooms(b);
        TUILiveBattleManager.BattleUser user = battleUser(b, userId);
        b.users.remove(userId);
        emit(members(rooms), RoomCloud.BATTLE_MANAGER, "onUserExitBattle", b.id, user);
        if (b.users.size() < 2) {
            endBattle(b, OTHER_EXIT, rooms);
        } else if (user.roomId != null && !user.roomId.isEmpty()) {
            List<String> own = new ArrayList<>();
            own.add(user.roomId);
            emit(members(own), RoomCloud.BATTLE_MANAGER, "onBattleEnded", battleInfo(b), OTHER_EXIT);
        }
    }

    static void endBattle(Battle b, int reason, Set<String> rooms) {
        if (battles.remove(b.id) == null) {
            return;
        }
        Jni.MAIN.removeCallbacks(b.end);
        for (Runnable expire : b.pending.values()) {
            Jni.MAIN.removeCallbacks(expire);
        }
        emit(members(rooms), RoomCloud.BATTLE_MANAGER, "onBattleEnded", battleInfo(b), reason);
    }

    static void setScore(String userId, int score) {
        Battle b = battleOf(userId);
        if (b == null || !b.started) {
            throw new IllegalStateException(userId + " is in no battle");
        }
        b.scores.put(userId, score);
        emit(members(battleRooms(b)), RoomCloud.BATTLE_MANAGER, "onBattleScoreChanged", b.id, battleUsers(b, b.users));
    }

    public static void requestBattle(Engine e, int duration, boolean needResponse, String extensionInfo,
                                     List<String> userIds, int timeout, Object cb) {
        Room r = hosted(e, cb);
        if (r == null) {
            return;
        }
        if (userIds == null || userIds.isEmpty()) {
            Rooms.fail(cb, RoomCloud.INVALID, "userIdList is empty");
        } else if (battleOf(r.ownerId) != null) {
            Rooms.fail(cb, RoomCloud.FAILED, "already in a battle");
        } else {
            int[] codes = new int[userIds.size()];
            Battle b = newBattle(r.ownerId, duration, needResponse, extensionInfo, userIds, codes);
            Rooms.ok(cb, battleInfo(b), userIds.toArray(new String[0]), codes);
            if (!b.invitees.isEmpty()) {
                sendBattleRequests(b, timeout);
            }
        }
    }

    public static void cancelBattleRequest(Engine e, String battleId, List<String> userIds, Object cb) {
        Battle b = battleId == null ? null : battles.get(battleId);
        if (b == null || !RoomCloud.isSelf(b.inviter)) {
            Rooms.fail(cb, RoomCloud.FAILED, "no battle request " + battleId + " of yours");
        } else if (!cancelBattle(b, userIds)) {
            Rooms.fail(cb, RoomCloud.FAILED, "no pending request to " + userIds);
        } else {
            Rooms.ok(cb);
        }
    }

    public static void respondBattle(Engine e, String battleId, boolean accept, Object cb) {
        Battle b = battleId == null ? null : battles.get(battleId);
        String self = RoomCloud.selfId();
        if (b == null || self == null || !b.pending.containsKey(self)) {
            Rooms.fail(cb, RoomCloud.FAILED, "no battle request " + battleId + " to you");
        } else {
            Rooms.ok(cb);
            respondBattle(b, self, accept);
        }
    }

    public static void exitBattle(Engine e, String battleId, Object cb) {
        Battle b = battleId == null ? null : battles.get(battleId);
        String self = RoomCloud.selfId();
        if (b == null || !b.started || !b.users.contains(self)) {
            Rooms.fail(cb, RoomCloud.FAILED, "you are not in battle " + battleId);
        } else {
            Rooms.ok(cb);
            exitBattle(b, self);
        }
    }

    // ---- gifts and likes ----

    static JSONObject catalog() {
        if (catalog == null) {
            try (InputStream in = LiveCloud.class.getResourceAsStream("gifts.json")) {
                catalog = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException ex) {
                throw new IllegalStateException("gifts.json", ex);
            }
        }
        return catalog;
    }

    /** The language the engine's user set (setCurrentLanguage), as a language of the catalog. */
    static String language(Engine e) {
        String params = e == null ? null : e.experimental.get("setCurrentLanguage");
        String language = "";
        try {
            language = params == null ? "" : new JSONObject(params).optString("language");
        } catch (JSONException ex) {
            // keep the default
        }
        if (catalog().has(language)) {
            return language;
        }
        String base = language.split("[-_]")[0];
        return catalog().has(base) ? base : DEFAULT_LANGUAGE;
    }

    static HashMap<String, String> strings(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json == null ? null : json.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    static TUILiveGiftManager.GiftInfo giftInfo(JSONObject g) {
        return TUILiveGiftManagerJni.createGiftInfo(g.optString("giftId"), g.optString("name"), g.optString("desc"),
                g.optString("iconUrl"), g.optString("resourceUrl"), g.optLong("level"), g.optLong("coins"),
                strings(g.optJSONObject("extensionInfo")));
    }

    static JSONObject gift(String language, String giftId) {
        JSONArray categories = catalog().optJSONArray(language);
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONArray gifts = categories.optJSONObject(i).optJSONArray("giftList");
            for (int k = 0; gifts != null && k < gifts.length(); k++) {
                if (gifts.optJSONObject(k).optString("giftId").equals(giftId)) {
                    return gifts.optJSONObject(k);
                }
            }
        }
        return null;
    }

    public static void getGiftList(Engine e, Object cb) {
        JSONArray categories = catalog().optJSONArray(language(e));
        List<TUILiveGiftManager.GiftCategory> list = new ArrayList<>();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.optJSONObject(i);
            List<TUILiveGiftManager.GiftInfo> gifts = new ArrayList<>();
            JSONArray giftList = c.optJSONArray("giftList");
            for (int k = 0; giftList != null && k < giftList.length(); k++) {
                gifts.add(giftInfo(giftList.optJSONObject(k)));
            }
            list.add(TUILiveGiftManagerJni.createGiftCategory(c.optString("categoryId"), c.optString("name"),
                    c.optString("desc"), strings(c.optJSONObject("extensionInfo")), gifts));
        }
        Rooms.ok(cb, list);
    }

    /** Why the user can't send count items to the room, or null. */
    static String sendError(String userId, Room r, String roomId, int count) {
        if (userId == null) {
            return "not logged in";
        }
        if (r == null || r.member(userId) == null) {
            return r == null ? "live " + roomId + " does not exist" : "not in live " + roomId;
        }
        return count <= 0 ? "count must be positive" : null;
    }

    /** Fails the callback when the logged-in user can't send to the room; count and gift errors are INVALID_PARAMETER. */
    static Room sendable(String roomId, int count, String giftId, Object cb) {
        Room r = RoomCloud.room(roomId);
        String self = RoomCloud.selfId();
        String error = sendError(self, r, roomId, count);
        if (error == null && giftId != null && gift(DEFAULT_LANGUAGE, giftId) == null) {
            error = "no gift " + giftId;
        }
        if (error != null) {
            Rooms.fail(cb, self != null && r != null && r.member(self) != null ? RoomCloud.INVALID : RoomCloud.FAILED, error);
            return null;
        }
        return r;
    }

    static void gift(Room r, String sender, String giftId, int count) {
        long coins = gift(DEFAULT_LANGUAGE, giftId).optLong("coins") * count;
        r.giftsSent += count;
        r.giftCoins += (int) coins;
        r.giftSenders.add(sender);
        Object user = RoomCloud.userInfo(r, sender);
        for (Engine e : RoomCloud.enginesIn(r.id)) {
            Jni.reply(e.observers.get(e.handle + RoomCloud.GIFT_MANAGER), "onReceiveGiftMessage", r.id,
                    giftInfo(gift(language(e), giftId)), (long) count, user);
        }
        if (r.live) {
            Live.statisticsChanged(r, LiveStatisticsModifyFlag.TOTAL_GIFTS_SENT.getValue()
                    | LiveStatisticsModifyFlag.TOTAL_GIFT_COINS.getValue()
                    | LiveStatisticsModifyFlag.TOTAL_UNIQUE_GIFT_SENDERS.getValue());
        }
        Battle b = battleOf(r.ownerId);
        if (b != null && b.started) {
            setScore(r.ownerId, b.scores.getOrDefault(r.ownerId, 0) + (int) coins);
        }
    }

    static void like(Room r, String sender, int count) {
        r.likes += count;
        emit(RoomCloud.enginesIn(r.id), RoomCloud.GIFT_MANAGER, "onReceiveLikesMessage", r.id, (long) r.likes,
                RoomCloud.userInfo(r, sender));
        if (r.live) {
            Live.statisticsChanged(r, LiveStatisticsModifyFlag.TOTAL_LIKES_RECEIVED.getValue());
        }
    }

    public static void sendGift(Engine e, String roomId, String giftId, int count, Object cb) {
        Room r = sendable(roomId, count, giftId == null ? "" : giftId, cb);
        if (r != null) {
            Rooms.ok(cb);
            gift(r, RoomCloud.selfId(), giftId, count);
        }
    }

    public static void sendLike(Engine e, String roomId, int count, Object cb) {
        Room r = sendable(roomId, count, null, cb);
        if (r != null) {
            Rooms.ok(cb);
            like(r, RoomCloud.selfId(), count);
        }
    }

    // ---- seat layout ----

    /** A live whose template is outside 1..199 is laid out from its seats: on start, join, every seat change and every
     * device change of a seated user. */
    static void seatsLaidOut(Room r) {
        if (isLive(r) && (r.seatLayoutTemplateId < 1 || r.seatLayoutTemplateId > 199)) {
            layoutChanged(r.id);
        }
    }

    /** The room's seat layout: the hosts of its connection side by side, or its occupied seats (the first full screen). */
    static void layoutChanged(String roomId) {
        Room r = RoomCloud.room(roomId);
        List<Engine> engines = RoomCloud.enginesIn(roomId);
        if (r == null || engines.isEmpty()) {
            return;
        }
        Set<String> rooms = group(roomId);
        int template = r.seatLayoutTemplateId;
        List<JSONObject> seats = new ArrayList<>();
        if (rooms.size() < 2) {
            JSONArray own = RoomCloud.seatFullJson(r);
            for (int i = 0; i < own.length(); i++) {
                if (!own.optJSONObject(i).optString("userId").isEmpty()) {
                    seats.add(own.optJSONObject(i));
                }
            }
        } else {
            for (Engine e : host(roomId)) {
                template = experimental(e, "setCoHostLayoutTemplateId", "templateId", template);
            }
            for (String id : rooms) {
                Room room = RoomCloud.room(id);
                int index = room == null ? -1 : room.seatOf(room.ownerId);
                seats.add(index >= 0 ? RoomCloud.seatFullJson(room).optJSONObject(index)
                        : new JSONObject(Map.of("roomId", id, "userId", room == null ? "" : room.ownerId)));
            }
        }
        JSONArray layout = new JSONArray();
        int n = seats.size(), tile = rooms.size() < 2 ? CANVAS_WIDTH / 4 : CANVAS_WIDTH / Math.max(1, n);
        try {
            for (int k = 0; k < n; k++) {
                boolean full = rooms.size() < 2 && k == 0;
                int x = rooms.size() < 2 ? (full ? 0 : CANVAS_WIDTH - tile) : k * tile;
                int y = rooms.size() < 2 && !full ? CANVAS_HEIGHT / 4 + (k - 1) * tile * 16 / 9 : 0;
                layout.put(seats.get(k).put("x", x).put("y", y).put("width", full ? CANVAS_WIDTH : tile)
                        .put("height", full ? CANVAS_HEIGHT : tile * 16 / 9).put("zorder", k));
            }
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        emit(engines, RoomCloud.LAYOUT_MANAGER, "onSeatLayoutChanged", roomId,
                TUILiveLayoutManagerJni.createSeatLayout(template, CANVAS_WIDTH, CANVAS_HEIGHT, layout.toString()));
    }

    // ---- media devices (TUIRoomDeviceManager), through the engine's TRTCMethodChannel ----

    public static void switchCamera(Engine e, boolean front) {
        Media.invoke(e, 201, "frontCamera", front);
    }

    /** route: TUIRoomDeviceManager.AudioRoute value (0 speakerphone, 1 earpiece). */
    public static void setAudioRoute(Engine e, int route) {
        Media.invoke(e, 205, "route", route);
    }

    // ---- remote side: other users ----

    /** The host of fromRoomId asks the host of toRoomId to connect; returns the TUILiveConnectionManager.ConnectionCode value. */
    public static int remoteRequestConnection(String fromRoomId, String toRoomId, int timeoutSeconds, String extensionInfo) {
        RoomCloud.existing(fromRoomId);
        List<String> to = new ArrayList<>();
        to.add(toRoomId);
        return requestConnection(fromRoomId, to, timeoutSeconds, extensionInfo)[0];
    }

    /** The host of roomId accepts or rejects the oldest connection request to it. */
    public static void remoteRespondConnection(String roomId, boolean accept) {
        for (ConnectionRequest q : connectionRequests) {
            if (q.to.equals(roomId)) {
                respondConnection(q, accept);
                return;
            }
        }
        throw new IllegalStateException("no connection request to " + roomId);
    }

    public static void remoteCancelConnection(String fromRoomId, String toRoomId) {
        ConnectionRequest q = findRequest(fromRoomId, toRoomId);
        if (q == null) {
            throw new IllegalStateException("no connection request from " + fromRoomId + " to " + toRoomId);
        }
        cancelConnection(q);
    }

    /** userId (a host) asks the hosts in userIdList to battle; returns the battle id. */
    public static String remoteRequestBattle(String userId, List<String> userIdList, int duration, boolean needResponse,
                                             int timeoutSeconds) {
        if (hostedRoom(userId) == null || battleOf(userId) != null) {
            throw new IllegalStateException(userId + " hosts no live or is in a battle");
        }
        Battle b = newBattle(userId, duration, needResponse, "", userIdList, new int[userIdList.size()]);
        if (b.invitees.isEmpty()) {
            throw new IllegalStateException("none of " + userIdList + " can battle");
        }
        sendBattleRequests(b, timeoutSeconds);
        return b.id;
    }

    public static void remoteRespondBattle(String userId, String battleId, boolean accept) {
        Battle b = battles.get(battleId);
        if (b == null || !b.pending.containsKey(userId)) {
            throw new IllegalStateException("no battle request " + battleId + " to " + userId);
        }
        respondBattle(b, userId, accept);
    }

    public static void remoteCancelBattle(String userId, String battleId, List<String> userIdList) {
        Battle b = battles.get(battleId);
        if (b == null || !b.inviter.equals(userId) || !cancelBattle(b, userIdList)) {
            throw new IllegalStateException("no battle request " + battleId + " from " + userId + " to " + userIdList);
        }
    }

    public static void remoteExitBattle(String userId, String battleId) {
        Battle b = battles.get(battleId);
        if (b == null || !b.started || !b.users.contains(userId)) {
            throw new IllegalStateException(userId + " is not in battle " + battleId);
        }
        exitBattle(b, userId);
    }

    /** The battle service sets the user's score. */
    public static void remoteSetBattleScore(String userId, int score) {
        setScore(userId, score);
    }

    public static void remoteSendGift(String userId, String roomId, String giftId, int count) {
        Room r = RoomCloud.room(roomId);
        String error = sendError(userId, r, roomId, count);
        if (error != null || gift(DEFAULT_LANGUAGE, giftId) == null) {
            throw new IllegalArgumentException(error != null ? error : "no gift " + giftId);
        }
        gift(r, userId, giftId, count);
    }

    public static void remoteSendLike(String userId, String roomId, int count) {
        Room r = RoomCloud.room(roomId);
        String error = sendError(userId, r, roomId, count);
        if (error != null) {
            throw new IllegalArgumentException(error);
        }
        like(r, userId, count);
    }

    /** Clears connections, requests and battles between tests. */
    public static void reset() {
        for (ConnectionRequest q : connectionRequests) {
            Jni.MAIN.removeCallbacks(q.timeout);
        }
        for (Battle b : battles.values()) {
            Jni.MAIN.removeCallbacks(b.end);
            for (Runnable expire : b.pending.values()) {
                Jni.MAIN.removeCallbacks(expire);
            }
        }
        connections.clear();
        connectionRequests.clear();
        battles.clear();
    }
}
