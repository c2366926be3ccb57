// Part of the native core's stand-in: the pipeline APIs (TUIPipelineBridge.nativeCallAPI: JSON array of arguments in,
// JSON array of results out, in the layout impl/utils/ParamsParse reads), room messages, and the live list and live info.
package standin.core;

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveListManagerJni;
import com.tencent.cloud.tuikit.engine.impl.utils.ParamsParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.core.RoomCloud.Member;
import standin.core.RoomCloud.Room;

public final class Live {
    /** Experimental settings the core accepts; "getXxx" reads back what "setXxx" stored, synchronously. */
    static final List<String> EXPERIMENTAL = java.util.Arrays.asList(
            "setCoHostLayoutTemplateId", "enableLiveQos", "enableUnlimitedRoom", "setCurrentLanguage");
    static final int DEFAULT_PAGE = 20;

    private Live() {
    }

    /** Adapts the room service's onSuccess/onError answers to a pipeline callback (APICallRespondCallback). */
    public static final class Reply {
        private final Object callback;

        Reply(Object callback) {
            this.callback = callback;
        }

        public void onSuccess() {
            answer(callback);
        }

        public void onError(int code, String message) {
            error(callback, code, message);
        }
    }

    public static void answer(Object cb, Object... values) {
        Jni.reply(cb, "onCallback", RoomCloud.OK, "", new JSONArray(java.util.Arrays.asList(values)).toString());
    }

    public static void error(Object cb, int code, String message) {
        Jni.reply(cb, "onCallback", code, message, "");
    }

    public static boolean isSync(String api, String json) {
        if ("querySeatList".equals(api)) {
            return true;
        }
        return "callExperimentalAPI".equals(api) && experimentalName(json).startsWith("get");
    }

    private static String experimentalName(String json) {
        JSONArray params = ParamsParse.StringToJSONArray(json);
        try {
            return new JSONObject(params == null ? "" : params.optString(0)).optString("api");
        } catch (JSONException e) {
            return "";
        }
    }

    public static String callAPI(Engine e, String api, String json, Object cb) {
        JSONArray p = ParamsParse.StringToJSONArray(json);
        if (p == null) {
            p = new JSONArray();
        }
        Reply reply = new Reply(cb);
        switch (api) {
            case "querySeatList":
                return e.room() == null ? "[]" : new JSONArray().put(RoomCloud.seatFullJson(e.room())).toString();
            case "callExperimentalAPI":
                return experimental(e, p.optString(0), cb);
            case "searchUsers":
                searchUsers(e, p.optString(0), p.isNull(1) ? "" : p.optString(1), cb);
                break;
            case "getBannedUserList":
                bannedUsers(e, cb);
                break;
            case "sendTextMessage":
            case "sendCustomMessage":
                send(e, api.equals("sendTextMessage"), p.optJSONObject(0), cb);
                break;
            case "moveUserToSeatByAdmin": {
                Room r = Rooms.asAdmin(e, reply);
                if (r != null && r.member(p.optString(0)) == null) {
                    error(cb, RoomCloud.FAILED, "user " + p.optString(0) + " is not in the room");
                } else if (r != null) {
                    Rooms.moveUser(r, p.optString(0), p.optInt(1), p.optInt(2), reply);
                }
                break;
            }
            case "startLive":
                startLive(e, ParamsParse.JsonToLiveInfo(p.optJSONObject(0)), cb);
                break;
            case "stopLive":
                stopLive(e, cb);
                break;
            case "joinLive":
                joinLive(e, p.optString(0), cb);
                break;
            case "leaveLive":
                if (Rooms.inRoom(e, reply) != null) {
                    Rooms.leave(e);
                    answer(cb);
                }
                break;
            case "getLiveStatistics": {
                Room r = p.optString(0).isEmpty() ? e.room() : RoomCloud.room(p.optString(0));
                if (r == null) {
                    error(cb, RoomCloud.FAILED, "no such live");
                } else {
                    answer(cb, statisticsJson(r));
                }
                break;
            }
            case "startPreloadVideoStream":
                preload(e, p.optString(0), p.optBoolean(1), p.optLong(2), cb);
                break;
            case "stopPreloadVideoStream": {
                Room r = RoomCloud.room(p.optString(0));
                if (r != null) {
                    Media.invoke(e, 117, "userId", r.ownerId, "streamType", 0);
                }
                break;
            }
            default:
                error(cb, RoomCloud.FAILED, "unknown api " + api);
        }
        return "";
    }

    public static String experimental(Engine e, String request, Object cb) {
        String api;
        JSONObject params;
        try {
            JSONObject json = new JSONObject(request);
            api = json.getString("api");
            params = json.optJSONObject("params");
        } catch (JSONException ex) {
            error(cb, RoomCloud.INVALID, "not a JSON request with an api: " + request);
            return "";
        }
        if (api.startsWith("get") && EXPERIMENTAL.contains("set" + api.substring(3))) {
            String value = e.experimental.get("set" + api.substring(3));
            return value == null ? "" : value;
        }
        if (!EXPERIMENTAL.contains(api)) {
            error(cb, RoomCloud.FAILED, "unsupported api " + api);
        } else if (params == null) {
            error(cb, RoomCloud.INVALID, "api " + api + " has no params");
        } else {
            e.experimental.put(api, params.toString());
            answer(cb, "");
        }
        return "";
    }

    // ---- users and messages ----

    public static void searchUsers(Engine e, String keyword, String cursor, Object cb) {
        Room r = Rooms.inRoom(e, new Reply(cb));
        if (r == null) {
            return;
        }
        List<String> found = new ArrayList<>();
        for (Member m : r.members.values()) {
            String name = RoomCloud.userName(m.userId);
            if (m.userId.contains(keyword) || name.contains(keyword) || m.nameCard.contains(keyword)) {
                found.add(m.userId);
            }
        }
        int from;
        try {
            from = cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        } catch (NumberFormatException ex) {
            error(cb, RoomCloud.INVALID, "bad cursor " + cursor);
            return;
        }
        int to = Math.min(found.size(), from + DEFAULT_PAGE);
        JSONArray users = new JSONArray();
        for (String id : found.subList(Math.min(from, to), to)) {
            users.put(RoomCloud.userJson(r, id));
        }
        Map<String, Object> result = new HashMap<>();
        result.put("userInfoList", users);
        result.put("cursor", to < found.size() ? String.valueOf(to) : "");
        answer(cb, new JSONObject(result));
    }

    public static void bannedUsers(Engine e, Object cb) {
        Room r = Rooms.inRoom(e, new Reply(cb));
        if (r != null) {
            JSONArray users = new JSONArray();
            for (Member m : r.members.values()) {
                if (m.messageDisabled) {
                    users.put(RoomCloud.userJson(r, m.userId));
                }
            }
            answer(cb, 0, users);
        }
    }

    public static JSONObject message(Room r, String sender, String key, String value) {
        try {
            return new JSONObject().put("sequence", ++r.messageSequence).put("roomId", r.id)
                    .put("sender", RoomCloud.userJson(r, sender)).put(key, value)
                    .put("timestampInSecond", System.currentTimeMillis() / 1000);
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static void send(Engine e, boolean text, JSONObject request, Object cb) {
        Room r = Rooms.inRoom(e, new Reply(cb));
        String self = RoomCloud.selfId();
        if (r == null) {
            return;
        }
        Member m = r.member(self);
        if (request == null) {
            error(cb, RoomCloud.INVALID, "no message");
        } else if (m == null || m.messageDisabled || r.messageDisabled && !r.isAdmin(self)) {
            error(cb, RoomCloud.DENIED, "sending messages is disabled");
        } else {
            JSONObject msg = message(r, self, text ? "textContent" : "businessId",
                    request.optString(text ? "textContent" : "businessId"));
            try {
                msg.put(text ? "extensionInfo" : "data", text ? request.optJSONObject("extensionInfo") : request.optString("data"));
            } catch (JSONException ex) {
                throw new IllegalStateException(ex);
            }
            answer(cb, msg);
            deliver(r, self, msg, text ? "onReceiveTextMessage" : "onReceiveCustomMessage", e);
        }
    }

    /** A message reaches the engines in the room but the sender's. */
    public static void deliver(Room r, String sender, JSONObject msg, String event, Engine from) {
        for (Engine x : RoomCloud.enginesIn(r.id)) {
            if (x != from) {
                x.pipelineEvent(event, msg);
            }
        }
        if (r.live && event.equals("onReceiveTextMessage")) {
            r.messages++;
            statisticsChanged(r, TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_MESSAGE_COUNT.getValue());
        }
    }

    // ---- lives ----

    public static TUILiveListManager.LiveInfo liveInfo(Room r) {
        int[] categories = r.categoryList.stream().mapToInt(Integer::intValue).toArray();
        return TUILiveListManagerJni.createLiveInfo(r.coverUrl, r.backgroundUrl, categories, r.publicVisible,
                r.activityStatus, r.viewers.size(), r.ownerId, RoomCloud.userName(r.ownerId), RoomCloud.avatarUrl(r.ownerId),
                r.createTime, r.id, r.type, r.name, r.messageDisabled, r.seatEnabled, r.seatLayoutTemplateId, r.seatMode,
                r.maxSeatCount, r.notice, r.keepOwnerOnSeat);
    }

    public static JSONObject statisticsJson(Room r) {
        Map<String, Object> s = new HashMap<>();
        s.put("totalViewers", r.viewers.size());
        s.put("totalGiftsSent", r.giftsSent);
        s.put("totalGiftCoins", r.giftCoins);
        s.put("totalUniqueGiftSenders", r.giftSenders.size());
        s.put("totalLikesReceived", r.likes);
        s.put("totalMessageCount", r.messages);
        s.put("liveDuration", r.liveStartTime == 0 ? 0 : System.currentTimeMillis() - r.liveStartTime);
        return new JSONObject(s);
    }

    /** The live's statistics changed (flag: TUILiveListManager.LiveStatisticsModifyFlag bits); its owner's engines hear of it. */
    public static void statisticsChanged(Room r, int flag) {
        for (Engine e : RoomCloud.enginesIn(r.id)) {
            Object observer = e.observers.get(e.handle + RoomCloud.LIVE_LIST_MANAGER);
            if (observer != null && RoomCloud.isSelf(r.ownerId)) {
                TUILiveListManager.LiveStatisticsData data = ParamsParse.JsonToLiveStatisticsData(statisticsJson(r));
                Jni.reply(observer, "onLiveStatisticsChanged", r.id, TUILiveListManagerJni.createLiveStatisticsData(
                        data.totalViewers, data.totalGiftsSent, data.totalGiftCoins, data.totalUniqueGiftSenders,
                        data.totalLikesReceived, data.totalMessageCount, (int) data.liveDuration), flag);
            }
        }
    }

    public static void startLive(Engine e, TUILiveListManager.LiveInfo info, Object cb) {
        String self = RoomCloud.selfId();
        Room r = info == null ? null : RoomCloud.room(info.roomId);
        if (self == null) {
            error(cb, RoomCloud.FAILED, "not logged in");
        } else if (info == null || info.roomId == null || info.roomId.isEmpty()) {
            error(cb, RoomCloud.INVALID, "roomId is empty");
        } else if (r != null && (r.live || !self.equals(r.ownerId))) {
            error(cb, RoomCloud.FAILED, "room " + info.roomId + " already exists");
        } else {
            Room live = r != null ? r : RoomCloud.newRoom(info.roomId, RoomCloud.LIVE, self, info.name);
            if (r == null) {
                RoomCloud.setSeats(live, info.isSeatEnabled,
                        info.seatMode == null ? RoomCloud.FREE_TO_TAKE : info.seatMode.getValue(), info.maxSeatCount);
                live.messageDisabled = info.isMessageDisableForAllUser;
                live.keepOwnerOnSeat = info.keepOwnerOnSeat;
            }
            live.notice = info.notice == null ? "" : info.notice;
            live.coverUrl = info.coverUrl == null ? "" : info.coverUrl;
            live.backgroundUrl = info.backgroundUrl == null ? "" : info.backgroundUrl;
            live.categoryList = info.categoryList == null ? new ArrayList<>() : new ArrayList<>(info.categoryList);
            live.publicVisible = info.isPublicVisible;
            live.activityStatus = info.activityStatus;
            live.seatLayoutTemplateId = info.seatLayoutTemplateId;
            live.live = true;
            live.liveStartTime = System.currentTimeMillis();
            Rooms.enter(e, live, () -> {
                if (live.seats != null && live.seatOf(self) < 0 && live.seats[0].userId == null) {
                    RoomCloud.takeSeat(live, 0, self);
                } else {
                    LiveCloud.seatsLaidOut(live);
                }
                answer(cb, ParamsParse.liveInfoToJson(liveInfo(live)));
            });
        }
    }

    public static void stopLive(Engine e, Object cb) {
        Room r = Rooms.inRoom(e, new Reply(cb));
        if (r == null) {
            return;
        }
        if (!r.ownerId.equals(RoomCloud.selfId())) {
            error(cb, RoomCloud.DENIED, "only the owner may stop the live");
            return;
        }
        JSONObject statistics = statisticsJson(r);
        Media.exitRoom(e);
        e.roomId = null;
        RoomCloud.dismiss(r);
        answer(cb, statistics);
    }

    public static void joinLive(Engine e, String liveId, Object cb) {
        Room r = RoomCloud.room(liveId);
        if (RoomCloud.selfId() == null) {
            error(cb, RoomCloud.FAILED, "not logged in");
        } else if (r == null || !r.live) {
            error(cb, RoomCloud.FAILED, "live " + liveId + " does not exist");
        } else {
            Rooms.enter(e, r, () -> {
                LiveCloud.seatsLaidOut(r);
                answer(cb, ParamsParse.liveInfoToJson(liveInfo(r)));
            });
        }
    }

    public static void preload(Engine e, String liveId, boolean muteAudio, long viewAddress, Object cb) {
        Room r = RoomCloud.room(liveId);
        if (r == null || !r.live) {
            error(cb, RoomCloud.FAILED, "live " + liveId + " does not exist");
            return;
        }
        String key = "preload_" + liveId;
        Media.channel(e).addViewForKey(key, (com.tencent.rtmp.ui.TXCloudVideoView) RoomCloud.objects.get(viewAddress));
        Media.invoke(e, 116, "viewId", key, "userId", r.ownerId, "streamType", 0);
        Media.invoke(e, 122, "userId", r.ownerId, "mute", muteAudio);
        answer(cb, r.ownerId);
    }

    // ---- TUILiveListManagerJni ----

    public static void setLiveInfo(Engine e, TUILiveListManager.LiveInfo info, int flag, Object cb) {
        Room r = RoomCloud.room(info.roomId);
        String self = RoomCloud.selfId();
        if (r == null || !r.live) {
            Rooms.fail(cb, RoomCloud.FAILED, "live " + info.roomId + " does not exist");
            return;
        }
        if (self == null || !self.equals(r.ownerId) && !r.isAdmin(self)) {
            Rooms.fail(cb, RoomCloud.DENIED, "only the owner or a manager may do this");
            return;
        }
        if (has(flag, TUILiveListManager.LiveModifyFlag.NAME)) {
            r.name = info.name;
            RoomCloud.toRoom(r, "onRoomNameChanged", r.id, r.name);
        }
        if (has(flag, TUILiveListManager.LiveModifyFlag.NOTICE)) {
            r.notice = info.notice;
        }
        if (has(flag, TUILiveListManager.LiveModifyFlag.DISABLE_MESSAGE)) {
            r.messageDisabled = info.isMessageDisableForAllUser;
            RoomCloud.toRoom(r, "onSendMessageForAllUserDisableChanged", r.id, r.messageDisabled);
        }
        if (has(flag, TUILiveListManager.LiveModifyFlag.PUBLISH)) {
            r.publicVisible = info.isPublicVisible;
        }
        if (has(flag, TUILiveListManager.LiveModifyFlag.TAKE_SEAT_MODE)) {
            r.seatMode = info.seatMode.getValue();
            for (Engine x : RoomCloud.enginesIn(r.id)) {
                x.fanOut("onRoomSeatModeChanged", r.id, Jni.call(x.jni, "createSeatMode", r.seatMode));
            }
        }
        if (has(flag, TUILiveListManager.LiveModifyFlag.COVER_URL)) {
            r.coverUrl = info.coverUrl;
        }
        if (has(flag, TUILiveListManager.LiveModifyFlag.BACKGROUND_URL)) {
            r.backgroundUrl = info.backgroundUrl;
        }
        if (has(flag, TUILiveListManager.LiveModifyFlag.CATEGORY)) {
            r.categoryList = info.categoryList == null ? new ArrayList<>() : new ArrayList<>(info.categoryList);
        }
        if (has(flag, TUILiveListManager.LiveModifyFlag.ACTIVITY_STATUS)) {
            r.activityStatus = info.activityStatus;
        }
        if (has(flag, TUILiveListManager.LiveModifyFlag.SEAT_LAYOUT_TEMPLATE_ID)) {
            r.seatLayoutTemplateId = info.seatLayoutTemplateId;
        }
        Rooms.ok(cb);
        for (Engine x : RoomCloud.engines.values()) {
            Jni.reply(x.observers.get(x.handle + RoomCloud.LIVE_LIST_MANAGER), "onLiveInfoChanged", liveInfo(r), flag);
        }
    }

    private static boolean has(int flag, TUILiveListManager.LiveModifyFlag f) {
        return (flag & f.getValue()) != 0;
    }

    public static void getLiveInfo(String roomId, Object cb) {
        Room r = RoomCloud.room(roomId);
        if (r == null || !r.live) {
            Rooms.fail(cb, RoomCloud.FAILED, "live " + roomId + " does not exist");
        } else {
            Rooms.ok(cb, liveInfo(r));
        }
    }

    /** Public lives, oldest first; the cursor is the index of the next one ("" from the start / at the end). */
    public static void fetchLiveList(TUILiveListManagerJni jni, String cursor, int count, Object cb) {
        List<Room> lives = new ArrayList<>();
        for (Room r : RoomCloud.rooms.values()) {
            if (r.live && r.publicVisible) {
                lives.add(r);
            }
        }
        int from;
        try {
            from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        } catch (NumberFormatException ex) {
            Rooms.fail(cb, RoomCloud.INVALID, "bad cursor " + cursor);
            return;
        }
        int to = Math.min(lives.size(), from + (count > 0 ? count : DEFAULT_PAGE));
        List<Room> page = lives.subList(Math.min(from, to), to);
        int n = page.size();
        String[] covers = new String[n], backgrounds = new String[n], owners = new String[n], ownerNames = new String[n],
                ownerAvatars = new String[n], ids = new String[n], names = new String[n], notices = new String[n];
        boolean[] visible = new boolean[n], msgDisabled = new boolean[n], seatEnabled = new boolean[n], keepOwner = new boolean[n];
        int[] activity = new int[n], views = new int[n], types = new int[n], templates = new int[n], modes = new int[n], seats = new int[n];
        long[] created = new long[n];
        for (int i = 0; i < n; i++) {
            Room r = page.get(i);
            jni.stashLiveInfoCategoryList(r.id, r.categoryList.stream().mapToInt(Integer::intValue).toArray());
            covers[i] = r.coverUrl;
            backgrounds[i] = r.backgroundUrl;
            owners[i] = r.ownerId;
            ownerNames[i] = RoomCloud.userName(r.ownerId);
            ownerAvatars[i] = RoomCloud.avatarUrl(r.ownerId);
            ids[i] = r.id;
            names[i] = r.name;
            notices[i] = r.notice;
            visible[i] = r.publicVisible;
            msgDisabled[i] = r.messageDisabled;
            seatEnabled[i] = r.seatEnabled;
            keepOwner[i] = r.keepOwnerOnSeat;
            activity[i] = r.activityStatus;
            views[i] = r.viewers.size();
            types[i] = r.type;
            templates[i] = r.seatLayoutTemplateId;
            modes[i] = r.seatMode;
            seats[i] = r.maxSeatCount;
            created[i] = r.createTime;
        }
        Rooms.ok(cb, jni.createLiveInfoListResult(to < lives.size() ? String.valueOf(to) : "", covers, backgrounds,
                visible, activity, views, owners, ownerNames, ownerAvatars, created, ids, types, names, msgDisabled,
                seatEnabled, templates, modes, seats, notices, keepOwner));
    }
}
