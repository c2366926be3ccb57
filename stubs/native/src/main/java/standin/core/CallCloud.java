// Stand-in for the native core of the call engine and the call service behind it: 1-to-1 and group calls, answers,
// hang-ups, joins, invitations into a running call, the call records of each user, and the media of the call (handed
// to the media SDK stand-in through a TRTCMethodChannel of its own). Users come from the IM stand-in via RoomCloud.
// The logged-in user acts through TUICallEngine (its shadow calls in here); other users act through the remote*
// methods below.
package standin.core;

import android.os.SystemClock;

import com.tencent.cloud.tuikit.engine.call.TUICallDefine;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.impl.call.TUICallEngineJni;
import com.tencent.cloud.tuikit.engine.trtc.adapter.TRTCMethodChannel;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallCloud {
    /** TUICallDefine.MediaType, CallEndReason and CallRecords.Result values. */
    static final int AUDIO = 1, VIDEO = 2, HANGUP = 1, REJECT = 2, NO_RESPONSE = 3, LINE_BUSY = 4, CANCELED = 5,
            MISSED = 1, INCOMING = 2, OUTGOING = 3;
    static final int PARAM_INVALID = TUICallDefine.ERROR_PARAM_INVALID;
    /** Seconds an invitee has to answer. */
    static final int CALL_TIMEOUT = 30;
    /** Call engine handles lie above the room engines' (RoomCloud). */
    static final long FIRST_HANDLE = 1L << 40;
    static final String LOCAL_VIEW = "call_local";

    /** Call engines by handle; they keep their handles and observers across reset, as the engine objects live on. */
    static final Map<Long, CallEngine> engines = new LinkedHashMap<>();
    static final Map<String, Call> calls = new LinkedHashMap<>();
    static final List<Record> records = new ArrayList<>();

    private CallCloud() {
    }

    public static final class CallEngine {
        final long handle;
        Object observer;
        TRTCMethodChannel channel;
        final Map<String, Object> plays = new LinkedHashMap<>();

        CallEngine(long handle) {
            this.handle = handle;
        }
    }

    static final class Call {
        final String id, inviter, groupId;
        final int mediaType;
        final TUICommonDefine.RoomId roomId;
        final List<String> invitees = new ArrayList<>();
        /** Invitees not yet answered, with their timeouts. */
        final Map<String, Runnable> inviting = new LinkedHashMap<>();
        final Set<String> joined = new LinkedHashSet<>(), everJoined = new HashSet<>();
        final Set<String> video = new HashSet<>(), audio = new HashSet<>();
        final Map<String, Integer> volumes = new LinkedHashMap<>(), qualities = new LinkedHashMap<>();
        /** Wall-clock time (ms) the call began, 0 before; the duration runs on the (test-controlled) uptime clock. */
        long beginTime, beginUptime;

        Call(String id, String inviter, int mediaType, TUICallDefine.CallParams params) {
            this.id = id;
            this.inviter = inviter;
            this.mediaType = mediaType;
            this.roomId = params == null || params.roomId == null ? new TUICommonDefine.RoomId() : params.roomId;
            this.groupId = params == null || params.chatGroupId == null ? "" : params.chatGroupId;
        }
    }

    static final class Record {
        final String owner;
        final TUICallDefine.CallRecords records;

        Record(String owner, TUICallDefine.CallRecords records) {
            this.owner = owner;
            this.records = records;
        }
    }

    // ---- engines and delivery ----

    public static long createCallEngine() {
        long handle = FIRST_HANDLE + 16L * engines.size();
        engines.put(handle, new CallEngine(handle));
        return handle;
    }

    public static CallEngine engine(long handle) {
        return engines.get(handle);
    }

    public static void observe(long handle, Object observer) {
        CallEngine ce = engines.get(handle);
        if (ce != null) {
            ce.observer = observer;
        }
    }

    /** Raises the event on every call engine's observer, posted to the main looper. */
    static void emit(String event, Object... args) {
        for (CallEngine ce : engines.values()) {
            Jni.reply(ce.observer, event, args);
        }
    }

    static TUICallDefine.CallObserverExtraInfo info(Call c) {
        return TUICallEngineJni.createCallObserverExtraInfo(c.roomId, c.groupId);
    }

    static boolean in(Call c, String userId) {
        return c.joined.contains(userId) || c.inviting.containsKey(userId);
    }

    /** The call the user is in or invited to, or null. */
    static Call callOf(String userId) {
        for (Call c : calls.values()) {
            if (userId != null && in(c, userId)) {
                return c;
            }
        }
        return null;
    }

    static boolean selfJoined(Call c) {
        return c.joined.contains(RoomCloud.selfId());
    }

    // ---- calls ----

    static Call newCall(String inviter, int mediaType, TUICallDefine.CallParams params) {
        Call c = new Call(RoomCloud.nextId("call-"), inviter, mediaType, params);
        c.joined.add(inviter);
        c.everJoined.add(inviter);
        c.audio.add(inviter);
        if (mediaType == VIDEO) {
            c.video.add(inviter);
        }
        calls.put(c.id, c);
        return c;
    }

    /** Rings the users: the logged-in user's call engine hears of each one invited, or of the call it is invited to. */
    static void invite(Call c, List<String> userIds) {
        List<String> busy = new ArrayList<>();
        for (String id : new LinkedHashSet<>(userIds)) {
            if (id == null || id.isEmpty() || in(c, id)) {
                continue;
            }
            if (!c.invitees.contains(id)) {
                c.invitees.add(id);
            }
            Runnable expire = () -> {
                if (c.inviting.containsKey(id)) {
                    drop(c, id, NO_RESPONSE);
                }
            };
            if (callOf(id) != null) {
                busy.add(id);
            }
            c.inviting.put(id, expire);
            if (!busy.contains(id)) {
                // Each ring expires after the fixed CALL_TIMEOUT of 30 s, whatever CallParams the
                // caller passed. TUICallEngine takes this wait from CallParams.timeout instead,
                // and this stub never reads that field.
                Jni.MAIN.postDelayed(expire, CALL_TIMEOUT * 1000L);
            }
            if (selfJoined(c)) {
                emit("onUserInviting", id);
            } else if (RoomCloud.isSelf(id) && !busy.contains(id)) {
                emit("onCallReceived", c.id, c.inviter, new ArrayList<>(c.invitees), c.mediaType, info(c));
            }
        }
        for (String id : busy) {
            drop(c, id, LINE_BUSY);
        }
    }

    /** An invitee leaves the call unanswered (reason REJECT, NO_RESPONSE, LINE_BUSY or CANCELED). */
    static void drop(Call c, String userId, int reason) {
        Jni.MAIN.removeCallbacks(c.inviting.remove(userId));
        if (RoomCloud.isSelf(userId) && reason == LINE_BUSY) {
            record(c);
        } else if (RoomCloud.isSelf(userId)) {
            emit("onCallNotConnected", c.id, c.mediaType, reason, userId, info(c));
            done(c);
        } else if (selfJoined(c)) {
            emit(reason == REJECT ? "onUserReject" : reason == NO_RESPONSE ? "onUserNoResponse"
                    : reason == LINE_BUSY ? "onUserLineBusy" : "onUserLeave", userId);
        }
        settle(c, reason, userId);
    }

    /** The user answers or joins: the call begins once two are in it. */
    static void join(Call c, String userId) {
        Jni.MAIN.removeCallbacks(c.inviting.remove(userId));
        boolean begins = c.beginTime == 0;
        c.joined.add(userId);
        c.everJoined.add(userId);
        c.audio.add(userId);
        if (c.mediaType == VIDEO) {
            c.video.add(userId);
        }
        if (begins) {
            c.beginTime = System.currentTimeMillis();
            c.beginUptime = SystemClock.uptimeMillis();
        }
        if (RoomCloud.isSelf(userId)) {
            emit("onCallBegin", c.id, c.mediaType, info(c));
            for (String other : c.joined) {
                if (!other.equals(userId)) {
                    joinedEvents(c, other);
                }
            }
        } else if (selfJoined(c)) {
            if (begins) {
                emit("onCallBegin", c.id, c.mediaType, info(c));
            }
            joinedEvents(c, userId);
        }
    }

    static void joinedEvents(Call c, String userId) {
        emit("onUserJoin", userId);
        emit("onUserAudioAvailable", userId, c.audio.contains(userId));
        emit("onUserVideoAvailable", userId, c.video.contains(userId));
        if (c.video.contains(userId)) {
            playing(userId);
        }
    }

    /** A user in the call hangs up. */
    static void leave(Call c, String userId) {
        c.joined.remove(userId);
        if (RoomCloud.isSelf(userId)) {
            if (c.beginTime == 0) {
                emit("onCallNotConnected", c.id, c.mediaType, CANCELED, userId, info(c));
            } else {
                emit("onCallEnd", c.id, c.mediaType, HANGUP, userId, totalTime(c), info(c));
            }
            done(c);
        } else if (selfJoined(c)) {
            emit("onUserLeave", userId);
        }
        settle(c, c.beginTime == 0 ? CANCELED : HANGUP, userId);
    }

    /** Ends the call when no one is left to talk to: the last one in it hears the end, those ringing are cancelled. */
    static void settle(Call c, int reason, String userId) {
        if (c.joined.isEmpty()) {
            calls.remove(c.id);
            for (String id : new ArrayList<>(c.inviting.keySet())) {
                if (c.inviting.containsKey(id)) {
                    drop(c, id, CANCELED);
                }
            }
        } else if (c.joined.size() == 1 && c.inviting.isEmpty()) {
            calls.remove(c.id);
            String last = c.joined.iterator().next();
            c.joined.clear();
            if (RoomCloud.isSelf(last) && c.beginTime == 0) {
                emit("onCallNotConnected", c.id, c.mediaType, reason, userId, info(c));
            } else if (RoomCloud.isSelf(last)) {
                emit("onCallEnd", c.id, c.mediaType, reason, userId, totalTime(c), info(c));
            }
            if (RoomCloud.isSelf(last)) {
                done(c);
            }
        }
    }

    static long totalTime(Call c) {
        return c.beginTime == 0 ? 0 : (SystemClock.uptimeMillis() - c.beginUptime) / 1000;
    }

    /** The logged-in user's record of the call. */
    static void record(Call c) {
        String self = RoomCloud.selfId();
        int result = self.equals(c.inviter) ? OUTGOING : c.everJoined.contains(self) ? INCOMING : MISSED;
        records.add(new Record(self, TUICallEngineJni.createCallRecords(c.id, c.groupId, c.inviter,
                new ArrayList<>(c.invitees), c.mediaType, result, c.beginTime, totalTime(c))));
    }

    /** The logged-in user is out of the call: its record is kept and its pending plays dropped. */
    static void done(Call c) {
        record(c);
        for (CallEngine ce : engines.values()) {
            ce.plays.clear();
        }
    }

    static void playing(String userId) {
        for (CallEngine ce : engines.values()) {
            Object cb = ce.plays.remove(userId);
            Jni.reply(cb, "onPlaying", userId);
        }
    }

    // ---- the logged-in user (TUICallEngineJni) ----

    static void ok(Object cb, Object... values) {
        Jni.reply(cb, "onSuccess", values);
    }

    static void fail(Object cb, int code, String message) {
        Jni.reply(cb, "onError", code, message);
    }

    /** The logged-in user's call; null after failing the callback. */
    static Call current(Object cb, boolean joined) {
        String self = RoomCloud.selfId();
        Call c = callOf(self);
        if (c == null || joined != c.joined.contains(self)) {
            fail(cb, RoomCloud.FAILED, self == null ? "not logged in" : joined ? "not in a call" : "no call to answer");
            return null;
        }
        return c;
    }

    public static void calls(CallEngine ce, List<String> userIds, int mediaType, TUICallDefine.CallParams params, Object cb) {
        String self = RoomCloud.selfId();
        if (self == null) {
            fail(cb, RoomCloud.FAILED, "not logged in");
        } else if (userIds == null || userIds.isEmpty() || mediaType != AUDIO && mediaType != VIDEO) {
            fail(cb, PARAM_INVALID, "no users to call or an unknown media type");
        } else if (callOf(self) != null) {
            fail(cb, RoomCloud.FAILED, "already in a call");
        } else {
            Call c = newCall(self, mediaType, params);
            ok(cb);
            invite(c, userIds);
        }
    }

    public static void accept(CallEngine ce, Object cb) {
        Call c = current(cb, false);
        if (c != null) {
            ok(cb);
            join(c, RoomCloud.selfId());
        }
    }

    public static void reject(CallEngine ce, Object cb) {
        Call c = current(cb, false);
        if (c != null) {
            ok(cb);
            drop(c, RoomCloud.selfId(), REJECT);
        }
    }

    /** Hangs up the call, or declines the one ringing. */
    public static void hangup(CallEngine ce, Object cb) {
        String self = RoomCloud.selfId();
        Call c = callOf(self);
        if (c == null) {
            fail(cb, RoomCloud.FAILED, self == null ? "not logged in" : "not in a call");
        } else if (c.inviting.containsKey(self)) {
            ok(cb);
            drop(c, self, REJECT);
        } else {
            ok(cb);
            leave(c, self);
        }
    }

    public static void join(CallEngine ce, String callId, Object cb) {
        String self = RoomCloud.selfId();
        Call c = callId == null ? null : calls.get(callId);
        Call mine = callOf(self);
        if (self == null || c == null) {
            fail(cb, RoomCloud.FAILED, self == null ? "not logged in" : "no call " + callId);
        } else if (mine != null && (mine != c || c.joined.contains(self))) {
            fail(cb, RoomCloud.FAILED, "already in a call");
        } else {
            ok(cb);
            join(c, self);
        }
    }

    public static void inviteUser(CallEngine ce, List<String> userIds, Object cb) {
        Call c = current(cb, true);
        if (c == null) {
            return;
        }
        if (userIds == null || userIds.isEmpty()) {
            fail(cb, PARAM_INVALID, "no users to invite");
            return;
        }
        List<String> invited = new ArrayList<>();
        for (String id : new LinkedHashSet<>(userIds)) {
            if (id != null && !id.isEmpty() && !in(c, id)) {
                invited.add(id);
            }
        }
        ok(cb, invited);
        invite(c, invited);
    }

    /** The logged-in user's call records, newest first. */
    public static void queryRecentCalls(CallEngine ce, Object cb) {
        String self = RoomCloud.selfId();
        if (self == null) {
            fail(cb, RoomCloud.FAILED, "not logged in");
            return;
        }
        List<TUICallDefine.CallRecords> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).owner.equals(self)) {
                list.add(records.get(i).records);
            }
        }
        ok(cb, list);
    }

    /** Deletes the logged-in user's records of the calls; answers the ids deleted. */
    public static void deleteRecordCalls(CallEngine ce, List<String> callIds, Object cb) {
        String self = RoomCloud.selfId();
        if (self == null) {
            fail(cb, RoomCloud.FAILED, "not logged in");
            return;
        }
        List<String> deleted = new ArrayList<>();
        for (Iterator<Record> it = records.iterator(); it.hasNext(); ) {
            Record r = it.next();
            if (r.owner.equals(self) && callIds != null && callIds.contains(r.records.callId)) {
                it.remove();
                if (!deleted.contains(r.records.callId)) {
                    deleted.add(r.records.callId);
                }
            }
        }
        ok(cb, deleted);
    }

    // ---- media, through the call engine's own TRTCMethodChannel ----

    static TRTCMethodChannel channel(CallEngine ce) {
        if (ce.channel == null) {
            ce.channel = new TRTCMethodChannel(ce.handle + RoomCloud.CHANNEL, false);
        }
        return ce.channel;
    }

    static void invoke(CallEngine ce, int methodId, Object... keyValues) {
        channel(ce).invokeMethod(methodId, Media.json(keyValues));
    }

    public static void startRemoteView(CallEngine ce, String userId, TXCloudVideoView view, Object cb) {
        Call c = callOf(RoomCloud.selfId());
        if (c == null || userId == null || !in(c, userId)) {
            Jni.reply(cb, "onError", userId, RoomCloud.FAILED, "user " + userId + " is not in the call");
            return;
        }
        channel(ce).addViewForKey("call_" + userId, view);
        invoke(ce, 116, "viewId", "call_" + userId, "userId", userId, "streamType", 0);
        Jni.reply(cb, "onLoading", userId);
        if (c.joined.contains(userId) && c.video.contains(userId)) {
            Jni.reply(cb, "onPlaying", userId);
        } else {
            ce.plays.put(userId, cb);
        }
    }

    /** The engine's VideoRenderParams carries no fields: the media gets the default rendering for the user. */
    public static void setVideoRenderParams(CallEngine ce, String userId, Object cb) {
        JSONObject render = new JSONObject(Map.of("rotation", 0, "fillMode", 0, "mirrorType", 0));
        if (RoomCloud.isSelf(userId)) {
            invoke(ce, 142, "renderParams", render);
        } else {
            invoke(ce, 129, "streamType", 0, "userId", userId, "renderParams", render);
        }
        ok(cb);
    }

    /** setLocalView {"videoView": address} and openCamera {"isFront": bool}; other requests are ignored. */
    public static void callExperimentalAPI(CallEngine ce, String json) {
        JSONObject request;
        try {
            request = new JSONObject(json);
        } catch (JSONException | NullPointerException ex) {
            return;
        }
        JSONObject params = request.optJSONObject("params");
        params = params == null ? new JSONObject() : params;
        if ("setLocalView".equals(request.optString("api"))) {
            Object view = RoomCloud.objects.get(params.optLong("videoView"));
            if (view instanceof TXCloudVideoView) {
                channel(ce).addViewForKey(LOCAL_VIEW, (TXCloudVideoView) view);
                invoke(ce, 102, "viewId", LOCAL_VIEW);
            }
        } else if ("openCamera".equals(request.optString("api"))) {
            invoke(ce, 127, "cameraId", params.optBoolean("isFront", true) ? 1 : 0, "viewId", LOCAL_VIEW);
            selfMedia(true, true);
        }
    }

    public static void openMicrophone(CallEngine ce, Object cb) {
        invoke(ce, 105, "quality", 2);
        ok(cb);
        selfMedia(false, true);
    }

    public static void closeMicrophone(CallEngine ce) {
        invoke(ce, 106);
        selfMedia(false, false);
    }

    public static void closeCamera(CallEngine ce) {
        invoke(ce, 128);
        selfMedia(true, false);
    }

    /** The logged-in user's camera or microphone went on or off: its engine hears of it, as of the others'. */
    static void selfMedia(boolean video, boolean on) {
        String self = RoomCloud.selfId();
        Call c = callOf(self);
        if (self == null) {
            return;
        }
        if (c != null) {
            (video ? c.video : c.audio).remove(self);
            if (on) {
                (video ? c.video : c.audio).add(self);
            }
        }
        emit(video ? "onUserVideoAvailable" : "onUserAudioAvailable", self, on);
    }

    // ---- remote side: other users ----

    static Call ringing(String userId) {
        Call c = callOf(userId);
        if (c == null || !c.inviting.containsKey(userId)) {
            throw new IllegalStateException("no call rings for " + userId);
        }
        return c;
    }

    static Call joinedBy(String userId) {
        Call c = callOf(userId);
        if (c == null || !c.joined.contains(userId)) {
            throw new IllegalStateException(userId + " is in no call");
        }
        return c;
    }

    /** callerId calls the users (mediaType 1 audio, 2 video); returns the call id. */
    public static String remoteCalls(String callerId, List<String> calleeIds, int mediaType, String chatGroupId) {
        if (callOf(callerId) != null) {
            throw new IllegalStateException(callerId + " is in a call");
        }
        TUICallDefine.CallParams params = new TUICallDefine.CallParams();
        params.chatGroupId = chatGroupId;
        Call c = newCall(callerId, mediaType, params);
        invite(c, calleeIds);
        return c.id;
    }

    public static void remoteAccept(String userId) {
        join(ringing(userId), userId);
    }

    /** The user hangs up the call (or, while it rings, declines it). */
    public static void remoteHangup(String userId) {
        Call c = callOf(userId);
        if (c == null) {
            throw new IllegalStateException(userId + " is in no call");
        }
        if (c.inviting.containsKey(userId)) {
            drop(c, userId, REJECT);
        } else {
            leave(c, userId);
        }
    }

    public static void remoteVideoAvailable(String userId, boolean available) {
        Call c = joinedBy(userId);
        if (available ? c.video.add(userId) : c.video.remove(userId)) {
            if (selfJoined(c)) {
                emit("onUserVideoAvailable", userId, available);
            }
            if (available) {
                playing(userId);
            }
        }
    }

    public static void remoteAudioAvailable(String userId, boolean available) {
        Call c = joinedBy(userId);
        if ((available ? c.audio.add(userId) : c.audio.remove(userId)) && selfJoined(c)) {
            emit("onUserAudioAvailable", userId, available);
        }
    }

    /** The user's voice volume (0-100) as the media measures it; the logged-in user hears all the call's volumes. */
    public static void remoteVolume(String userId, int volume) {
        Call c = joinedBy(userId);
        c.volumes.put(userId, volume);
        if (selfJoined(c)) {
            emit("onUserVoiceVolumeChanged", c.volumes.keySet().toArray(new String[0]),
                    c.volumes.values().stream().mapToInt(Integer::intValue).toArray());
        }
    }

    /** The user's network quality (TUICommonDefine.NetworkQuality value) as the media measures it. */
    public static void remoteNetworkQuality(String userId, int quality) {
        Call c = joinedBy(userId);
        c.qualities.put(userId, quality);
        if (selfJoined(c)) {
            emit("onUserNetworkQualityChanged", c.qualities.keySet().toArray(new String[0]),
                    c.qualities.values().stream().mapToInt(Integer::intValue).toArray());
        }
    }

    /** Clears calls and records between tests; call engines keep their handles and observers. */
    public static void reset() {
        for (Call c : calls.values()) {
            for (Runnable expire : c.inviting.values()) {
                Jni.MAIN.removeCallbacks(expire);
            }
        }
        calls.clear();
        records.clear();
        for (CallEngine ce : engines.values()) {
            ce.plays.clear();
        }
    }
}
