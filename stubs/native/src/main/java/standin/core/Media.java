// Part of the native core's stand-in: local media. The core drives the media SDK stand-in through the
// TRTCMethodChannel it creates per pipeline (invokeMethod), and turns the media events the channel forwards
// (its native* methods) into room events. Remote users' media is played here as the media SDK would report it.
package standin.core;

import com.tencent.cloud.tuikit.engine.trtc.adapter.TRTCMethodChannel;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import standin.core.RoomCloud.Member;
import standin.core.RoomCloud.Room;

public final class Media {
    static final String LOCAL_VIEW = "local";
    /** Size of the remote video frames the media reports. */
    static final int FRAME_WIDTH = 720, FRAME_HEIGHT = 1280;
    /** TRTC roles: anchor publishes, audience only plays. */
    static final int ANCHOR = 20, AUDIENCE = 21;
    /** Encoder settings per TUIRoomDefine.VideoQuality value 1-4: TRTC resolution, fps, kbps. */
    static final int[][] QUALITY = {{108, 15, 550}, {110, 15, 850}, {112, 15, 1200}, {114, 15, 2000}};

    private Media() {
    }

    public static TRTCMethodChannel channel(Engine e) {
        if (e.channel == null) {
            e.channel = new TRTCMethodChannel(e.handle + RoomCloud.CHANNEL, e.shared);
            invoke(e, 130);
        }
        return (TRTCMethodChannel) e.channel;
    }

    public static void invoke(Engine e, int methodId, Object... keyValues) {
        channel(e).invokeMethod(methodId, json(keyValues));
    }

    /** A JSON object of the given key, value pairs. */
    static String json(Object... keyValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        return params.toString();
    }

    public static void destroy(Engine e) {
        if (e.channel != null) {
            invoke(e, 131);
            channel(e).destroyInstance();
            e.channel = null;
        }
    }

    // ---- room ----

    public static void enterRoom(Engine e, Room r, Runnable entered) {
        String self = RoomCloud.selfId();
        boolean anchor = r.type == RoomCloud.CONFERENCE || r.seatOf(self) >= 0;
        e.pendingEnter = entered;
        try {
            JSONObject params = new JSONObject().put("sdkAppId", RoomCloud.sdkAppId).put("userId", self)
                    .put("userSig", RoomCloud.userSig).put("strRoomId", r.id).put("role", anchor ? ANCHOR : AUDIENCE);
            invoke(e, 100, "trtcScene", r.type == RoomCloud.LIVE ? 1 : 0, "trtcParams", params);
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        invoke(e, 119, "interval", 300);
    }

    public static void exitRoom(Engine e) {
        e.pendingEnter = null;
        e.plays.clear();
        if (e.channel != null) {
            invoke(e, 101);
        }
    }

    /** The media room is entered: the call that entered completes, and what the user already captures is published. */
    public static void onEnterRoom(Engine e, long result) {
        Runnable entered = e.pendingEnter;
        e.pendingEnter = null;
        Room r = e.room();
        if (entered == null || r == null) {
            return;
        }
        if (result < 0) {
            e.fanOut("onError", RoomCloud.FAILED, "media room not entered: " + result);
            return;
        }
        entered.run();
        String self = RoomCloud.selfId();
        if (e.cameraOn && e.pushVideo) {
            RoomCloud.deviceChanged(r, self, RoomCloud.CAMERA, true, false);
        }
        if (e.micOn && !e.micMuted) {
            RoomCloud.deviceChanged(r, self, RoomCloud.MICROPHONE, true, false);
        }
    }

    public static void switchRole(Engine e, boolean anchor) {
        invoke(e, 104, "role", anchor ? ANCHOR : AUDIENCE);
    }

    // ---- local devices ----

    /** Why the logged-in user may not open the device in this room, or null. */
    public static String deviceError(Engine e, int device) {
        Room r = e.room();
        String self = RoomCloud.selfId();
        if (r == null || r.isAdmin(self)) {
            return null;
        }
        int seat = r.seatOf(self);
        if (device == RoomCloud.CAMERA && (r.cameraDisabled || seat >= 0 && r.seats[seat].videoLocked)) {
            return "the camera is disabled by an admin";
        }
        if (device == RoomCloud.MICROPHONE && (r.microphoneDisabled || seat >= 0 && r.seats[seat].audioLocked)) {
            return "the microphone is disabled by an admin";
        }
        return device == RoomCloud.SCREEN && r.screenDisabled ? "screen sharing is disabled by an admin" : null;
    }

    public static void openCamera(Engine e, boolean front, int quality, Object cb) {
        String error = deviceError(e, RoomCloud.CAMERA);
        if (error != null) {
            Rooms.fail(cb, -8, error);
            return;
        }
        e.videoQuality = quality;
        encoder(e);
        if (e.cameraOn) {
            Rooms.ok(cb);
            return;
        }
        e.pendingCamera = cb;
        invoke(e, 127, "cameraId", front ? 1 : 0, "viewId", LOCAL_VIEW);
    }

    public static void onCameraReady(Engine e) {
        e.cameraOn = true;
        Rooms.ok(e.pendingCamera);
        e.pendingCamera = null;
        Room r = e.room();
        if (r != null && e.pushVideo) {
            RoomCloud.deviceChanged(r, RoomCloud.selfId(), RoomCloud.CAMERA, true, false);
        }
    }

    public static void closeCamera(Engine e) {
        stop(e, RoomCloud.CAMERA);
        Room r = e.room();
        if (r != null) {
            RoomCloud.deviceChanged(r, RoomCloud.selfId(), RoomCloud.CAMERA, false, false);
        }
    }

    public static void openMicrophone(Engine e, int quality, Object cb) {
        String error = deviceError(e, RoomCloud.MICROPHONE);
        if (error != null) {
            Rooms.fail(cb, -9, error);
            return;
        }
        if (e.micOn) {
            Rooms.ok(cb);
            return;
        }
        e.pendingMic = cb;
        invoke(e, 105, "quality", quality + 1);
    }

    public static void onMicReady(Engine e) {
        e.micOn = true;
        Rooms.ok(e.pendingMic);
        e.pendingMic = null;
        Room r = e.room();
        if (r != null && !e.micMuted) {
            RoomCloud.deviceChanged(r, RoomCloud.selfId(), RoomCloud.MICROPHONE, true, false);
        }
    }

    public static void closeMicrophone(Engine e) {
        stop(e, RoomCloud.MICROPHONE);
        Room r = e.room();
        if (r != null) {
            RoomCloud.deviceChanged(r, RoomCloud.selfId(), RoomCloud.MICROPHONE, false, false);
        }
    }

    public static void muteMicrophone(Engine e, boolean mute, Object cb) {
        String error = mute ? null : deviceError(e, RoomCloud.MICROPHONE);
        if (error != null) {
            Rooms.fail(cb, -9, error);
            return;
        }
        e.micMuted = mute;
        invoke(e, 108, "mute", mute);
        Rooms.ok(cb);
        Room r = e.room();
        if (r != null && e.micOn) {
            RoomCloud.deviceChanged(r, RoomCloud.selfId(), RoomCloud.MICROPHONE, !mute, false);
        }
    }

    public static void startScreen(Engine e) {
        String error = e.room() == null ? "not in a room" : deviceError(e, RoomCloud.SCREEN);
        if (error != null) {
            e.fanOut("onError", -10, error);
            return;
        }
        int[] q = QUALITY[3 - 1];
        try {
            invoke(e, 114, "encParam", new JSONObject().put("videoResolution", q[0]).put("videoFps", 10).put("videoBitrate", q[2]));
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        e.screenOn = true;
        RoomCloud.deviceChanged(e.room(), RoomCloud.selfId(), RoomCloud.SCREEN, true, false);
    }

    public static void onScreenStopped(Engine e, int reason) {
        e.screenOn = false;
        Room r = e.room();
        e.fanOut("onUserScreenCaptureStopped", reason);
        if (r != null) {
            RoomCloud.deviceChanged(r, RoomCloud.selfId(), RoomCloud.SCREEN, false, false);
        }
    }

    public static void pushVideo(Engine e, boolean push) {
        e.pushVideo = push;
        invoke(e, 107, "streamType", 0, "mute", !push);
        Room r = e.room();
        if (r != null && e.cameraOn) {
            RoomCloud.deviceChanged(r, RoomCloud.selfId(), RoomCloud.CAMERA, push, false);
        }
    }

    /** Stops capturing the device (no room event). */
    public static void stop(Engine e, int device) {
        if (device == RoomCloud.CAMERA && e.cameraOn) {
            e.cameraOn = false;
            invoke(e, 128);
        } else if (device == RoomCloud.MICROPHONE && e.micOn) {
            e.micOn = false;
            invoke(e, 106);
        } else if (device == RoomCloud.SCREEN && e.screenOn) {
            e.screenOn = false;
            invoke(e, 115);
        }
    }

    public static void encoder(Engine e) {
        int[] q = QUALITY[Math.max(1, Math.min(4, e.videoQuality)) - 1];
        invoke(e, 109, "videoResolution", q[0], "videoFps", q[1], "videoBitrate", q[2], "resMode", e.resolutionMode);
    }

    public static void updateVideoQuality(Engine e, int quality) {
        e.videoQuality = quality;
        encoder(e);
    }

    public static void setResolutionMode(Engine e, int streamType, int mode) {
        if (streamType == 1) {
            encoderEx(e, 1, 3, mode, 10, QUALITY[2][2]);
        } else {
            e.resolutionMode = mode;
            encoder(e);
        }
    }

    /** A running microphone restarts with the new quality. */
    public static void updateAudioQuality(Engine e, int quality) {
        if (e.micOn) {
            invoke(e, 105, "quality", quality + 1);
        }
    }

    public static void encoderEx(Engine e, int streamType, int quality, int resMode, int fps, int bitrate) {
        invoke(e, streamType == 1 ? 132 : 109, "videoResolution", QUALITY[Math.max(1, Math.min(4, quality)) - 1][0],
                "videoFps", fps, "videoBitrate", bitrate, "resMode", resMode);
    }

    // ---- views and remote streams ----

    public static void setLocalView(Engine e, TXCloudVideoView view) {
        channel(e).addViewForKey(LOCAL_VIEW, view);
        invoke(e, 102, "viewId", LOCAL_VIEW);
    }

    public static String key(String userId, int streamType) {
        return userId + "_" + streamType;
    }

    /** TUIRoomDefine.VideoStreamType (0 camera, 1 screen, 2 small camera) as TRTC stream type (0 big, 1 small, 2 sub). */
    public static int trtcStream(int streamType) {
        return streamType == 1 ? 2 : streamType == 2 ? 1 : 0;
    }

    public static int roomStream(int trtcStreamType) {
        return trtcStreamType == 2 ? 1 : trtcStreamType == 1 ? 2 : 0;
    }

    public static void setRemoteView(Engine e, String userId, int streamType, TXCloudVideoView view) {
        channel(e).addViewForKey(key(userId, streamType), view);
        invoke(e, 103, "viewId", key(userId, streamType), "userId", userId, "streamType", trtcStream(streamType));
    }

    public static void play(Engine e, String userId, int streamType, Object cb) {
        Room r = e.room();
        Member m = r == null ? null : r.member(userId);
        if (m == null) {
            Jni.reply(cb, "onPlayError", userId, RoomCloud.FAILED, "user " + userId + " is not in the room");
            return;
        }
        e.plays.put(key(userId, streamType), cb);
        Jni.reply(cb, "onLoading", userId);
        invoke(e, 116, "viewId", key(userId, streamType), "userId", userId, "streamType", trtcStream(streamType));
        if (streamType == 1 ? m.hasScreen : m.hasVideo) {
            // Here the first frame is reported as soon as the member has the stream, always at the
            // fixed 720 by 1280 size, whereas the TRTC SDK's onFirstVideoFrame comes only after a
            // frame arrives and gives the size of the frame actually decoded.
            sdk(e, l -> l.onFirstVideoFrame(userId, trtcStream(streamType), FRAME_WIDTH, FRAME_HEIGHT));
        }
    }

    public static void stopPlay(Engine e, String userId, int streamType) {
        e.plays.remove(key(userId, streamType));
        invoke(e, 117, "userId", userId, "streamType", trtcStream(streamType));
    }

    public static void onFirstVideoFrame(Engine e, String userId, int trtcStreamType, int width, int height) {
        Jni.reply(e.plays.get(key(userId, roomStream(trtcStreamType))), "onPlaying", userId);
        onVideoSize(e, userId, trtcStreamType, width, height);
    }

    public static void onVideoSize(Engine e, String userId, int trtcStreamType, int width, int height) {
        int type = roomStream(trtcStreamType);
        if (e.roomId != null) {
            e.fanOut("onUserVideoSizeChanged", e.roomId, userId, Jni.call(e.jni, "createVideoStreamType", type), width, height);
        }
    }

    // ---- media events ----

    /** Raises the room event of a user's device state (device as TUIRoomDefine.MediaDevice, reason as ChangeReason). */
    public static void stateEvent(Engine e, String userId, int device, boolean on, int reason) {
        Object why = Jni.call(e.jni, "createChangeReason", reason);
        if (device == RoomCloud.MICROPHONE) {
            e.fanOut("onUserAudioStateChanged", userId, on, why);
        } else {
            e.fanOut("onUserVideoStateChanged", userId, Jni.call(e.jni, "createVideoStreamType", device == RoomCloud.CAMERA ? 0 : 1), on, why);
        }
    }

    /** What the media SDK reports of a remote user's stream, through the channel's listener. */
    public static void remoteAvailable(Engine e, String userId, int device, boolean on) {
        if (device == RoomCloud.MICROPHONE) {
            sdk(e, l -> l.onUserAudioAvailable(userId, on));
        } else if (device == RoomCloud.CAMERA) {
            sdk(e, l -> l.onUserVideoAvailable(userId, on));
        } else {
            sdk(e, l -> l.onUserSubStreamAvailable(userId, on));
        }
        int type = device == RoomCloud.SCREEN ? 1 : 0;
        if (on && device != RoomCloud.MICROPHONE && e.plays.containsKey(key(userId, type))) {
            sdk(e, l -> l.onFirstVideoFrame(userId, trtcStream(type), FRAME_WIDTH, FRAME_HEIGHT));
        }
    }

    public static void volume(Engine e, String userId, int volume) {
        TRTCCloudDef.TRTCVolumeInfo info = new TRTCCloudDef.TRTCVolumeInfo();
        info.userId = userId;
        info.volume = volume;
        ArrayList<TRTCCloudDef.TRTCVolumeInfo> list = new ArrayList<>();
        list.add(info);
        sdk(e, l -> l.onUserVoiceVolume(list, volume));
    }

    public static void onVolume(Engine e, String[] userIds, int[] volumes) {
        e.fanOut("onUserVoiceVolumeChanged",
                com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni.createVolumeMap(userIds, volumes));
    }

    public static void networkQuality(Engine e, String userId, int quality) {
        e.qualities.put(userId, quality);
        TRTCCloudDef.TRTCQuality local = new TRTCCloudDef.TRTCQuality();
        ArrayList<TRTCCloudDef.TRTCQuality> remote = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : e.qualities.entrySet()) {
            TRTCCloudDef.TRTCQuality q = RoomCloud.isSelf(entry.getKey()) ? local : new TRTCCloudDef.TRTCQuality();
            q.userId = entry.getKey();
            q.quality = entry.getValue();
            if (q != local) {
                remote.add(q);
            }
        }
        sdk(e, l -> l.onNetworkQuality(local, remote));
    }

    public static void statistics(Engine e, int upLoss, int downLoss, int rtt) {
        TRTCStatistics s = new TRTCStatistics();
        s.upLoss = upLoss;
        s.downLoss = downLoss;
        s.rtt = rtt;
        sdk(e, l -> l.onStatistics(s));
    }

    public static void onNetworkQuality(Engine e, int localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remote) {
        String self = RoomCloud.selfId();
        int n = remote.size() + 1;
        String[] ids = new String[n];
        int[] quality = new int[n], upLoss = new int[n], downLoss = new int[n], delay = new int[n];
        ids[0] = self;
        quality[0] = localQuality;
        JSONObject stats = e.statistics == null ? new JSONObject() : e.statistics;
        upLoss[0] = stats.optInt("upLoss");
        downLoss[0] = stats.optInt("downLoss");
        delay[0] = stats.optInt("rtt");
        String[] remoteIds = TRTCMethodChannel.getUserIdArray(remote);
        int[] remoteQuality = TRTCMethodChannel.getQualityArray(remote);
        for (int i = 1; i < n; i++) {
            ids[i] = remoteIds[i - 1];
            quality[i] = remoteQuality[i - 1];
        }
        HashMap<?, ?> map = com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni.createNetWorkMap(ids, ids, quality, upLoss, downLoss, delay);
        e.fanOut("onUserNetworkQualityChanged", map);
    }

    /** Calls the media SDK's listener of the engine's channel later on the main looper, as the SDK reports events. */
    public static void sdk(Engine e, Consumer<TRTCCloudListener> event) {
        if (e.channel != null) {
            TRTCCloudListener listener = (TRTCCloudListener) Jni.field(e.channel, "mTrtcCloudListener");
            Jni.post(() -> event.accept(listener));
        }
    }
}
