// Stand-in for the media SDK's main media object: keeps what is set and reports back through its listeners.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class TRTCCloud {
    private static TRTCCloud sSharedInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<TRTCCloudListener> mListeners = new CopyOnWriteArrayList<>();
    private final TXDeviceManager mDeviceManager = new TXDeviceManager();
    private final TXBeautyManager mBeautyManager = new TXBeautyManager();
    private final TXAudioEffectManager mAudioEffectManager = new TXAudioEffectManager();

    TRTCCloudDef.TRTCParams params;
    int scene;
    int role;
    boolean inRoom;
    TXCloudVideoView localView;
    final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    final Map<String, TRTCCloudDef.TRTCRenderParams> remoteRenderParams = new HashMap<>();
    TRTCCloudDef.TRTCRenderParams localRenderParams;
    boolean localPreviewStarted;
    final Set<Integer> mutedLocalVideoStreams = new HashSet<>();
    boolean localAudioStarted;
    int audioQuality;
    boolean localAudioMuted;
    int audioVolumeEvaluationInterval;
    boolean vadEnabled;
    final Set<String> mutedRemoteAudio = new HashSet<>();
    final Set<String> mutedRemoteVideo = new HashSet<>();
    boolean allRemoteAudioMuted;
    boolean allRemoteVideoMuted;
    boolean autoRecvAudio = true;
    boolean autoRecvVideo = true;
    boolean screenCapturing;
    TRTCCloudDef.TRTCVideoEncParam videoEncParam;
    TRTCCloudDef.TRTCVideoEncParam subStreamEncParam;
    TRTCCloudDef.TRTCVideoEncParam smallStreamEncParam;
    boolean smallStreamEnabled;
    boolean encoderMirror;
    int gSensorMode;
    boolean systemAudioLoopback;
    int audioPlayoutVolume = 100;
    int audioCaptureVolume = 100;
    Bitmap videoMuteImage;
    int videoMuteImageFps;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sSharedInstance == null) {
            sSharedInstance = new TRTCCloud();
        }
        return sSharedInstance;
    }

    /**
     * Returns a fixed string here, where the real SDK returns its version number.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }

    public void setListener(TRTCCloudListener listener) {
        mListeners.clear();
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void addListener(TRTCCloudListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Events reach the listeners on the main thread, after the call that caused them returns. */
    private void notifyListeners(Consumer<TRTCCloudListener> event) {
        mMainHandler.post(() -> {
            for (TRTCCloudListener listener : mListeners) {
                event.accept(listener);
            }
        });
    }

    public TXDeviceManager getDeviceManager() {
        return mDeviceManager;
    }

    public TXBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return mAudioEffectManager;
    }

    /** Answers "TuikitLog" by writing the line to the Android log; other requests get "". */
    public String callExperimentalAPI(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            if ("TuikitLog".equals(json.optString("api"))) {
                JSONObject p = json.optJSONObject("params");
                if (p != null) {
                    int level = p.optInt("level");
                    int priority = level >= 2 ? Log.ERROR : (level == 1 ? Log.WARN : Log.INFO);
                    Log.println(priority, p.optString("module"),
                            p.optString("file") + ":" + p.optInt("line") + " " + p.optString("message"));
                }
            }
        } catch (JSONException | NullPointerException e) {
            Log.e("TRTCCloud", "callExperimentalAPI: " + e);
        }
        return "";
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        this.params = params;
        this.scene = scene;
        this.role = params.role;
        inRoom = true;
        long start = SystemClock.elapsedRealtime();
        // Always posts success with at least 1 ms, whatever the params hold, while the real SDK
        // connects to its server and reports a negative error code when entering fails.
        notifyListeners(l -> l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
    }

    public void exitRoom() {
        inRoom = false;
        remoteViews.clear();
        notifyListeners(l -> l.onExitRoom(0));
    }

    /**
     * Always posts code 0 without asking any server, while the real SDK reports a nonzero code
     * when the role switch fails.
     */
    public void switchRole(int role) {
        this.role = role;
        notifyListeners(l -> l.onSwitchRole(0, ""));
    }

    public void updateLocalView(TXCloudVideoView view) {
        localView = view;
    }

    public void updateRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId + "/" + streamType, view);
    }

    /**
     * Opens no camera and draws nothing into the view, yet always posts onCameraDidReady, unlike
     * the real SDK, which starts capture and reports camera failures through onError.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mDeviceManager.switchCamera(frontCamera);
        localView = view;
        localPreviewStarted = true;
        notifyListeners(TRTCCloudListener::onCameraDidReady);
    }

    public void stopLocalPreview() {
        localPreviewStarted = false;
        localView = null;
    }

    public void muteLocalVideo(int streamType, boolean mute) {
        if (mute) {
            mutedLocalVideoStreams.add(streamType);
        } else {
            mutedLocalVideoStreams.remove(streamType);
        }
    }

    public void setVideoMuteImage(Bitmap image, int fps) {
        videoMuteImage = image;
        videoMuteImageFps = fps;
    }

    public void enableAudioVolumeEvaluation(int interval, boolean enableVadDetection) {
        audioVolumeEvaluationInterval = interval;
        vadEnabled = enableVadDetection;
    }

    /**
     * Opens no microphone but always posts onMicDidReady, unlike the real SDK, which starts audio
     * capture.
     */
    public void startLocalAudio(int quality) {
        audioQuality = quality;
        localAudioStarted = true;
        notifyListeners(TRTCCloudListener::onMicDidReady);
    }

    public void stopLocalAudio() {
        localAudioStarted = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void setAudioCaptureVolume(int volume) {
        audioCaptureVolume = volume;
    }

    public void setAudioPlayoutVolume(int volume) {
        audioPlayoutVolume = volume;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId + "/" + streamType, view);
    }

    public void stopRemoteView(String userId, int streamType) {
        remoteViews.remove(userId + "/" + streamType);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mutedRemoteAudio.add(userId);
        } else {
            mutedRemoteAudio.remove(userId);
        }
    }

    public void muteRemoteVideoStream(String userId, int streamType, boolean mute) {
        if (mute) {
            mutedRemoteVideo.add(userId + "/" + streamType);
        } else {
            mutedRemoteVideo.remove(userId + "/" + streamType);
        }
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        allRemoteVideoMuted = mute;
    }

    public void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        this.autoRecvAudio = autoRecvAudio;
        this.autoRecvVideo = autoRecvVideo;
    }

    /**
     * Captures nothing and ignores shareParams, which the real SDK uses; the only screen-capture
     * event posted here comes from stopScreenCapture.
     */
    public void startScreenCapture(int streamType, TRTCCloudDef.TRTCVideoEncParam encParams,
                                   TRTCCloudDef.TRTCScreenShareParams shareParams) {
        if (encParams != null) {
            subStreamEncParam = encParams;
        }
        screenCapturing = true;
    }

    public void stopScreenCapture() {
        if (screenCapturing) {
            screenCapturing = false;
            notifyListeners(l -> l.onScreenCaptureStopped(0));
        }
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        localRenderParams = params;
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
        remoteRenderParams.put(userId + "/" + streamType, params);
    }

    public void enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
        smallStreamEnabled = enable;
        smallStreamEncParam = smallVideoEncParam;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        videoEncParam = param;
    }

    public void setSubStreamEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        subStreamEncParam = param;
    }

    public void setVideoEncoderMirror(boolean mirror) {
        encoderMirror = mirror;
    }

    public void setGSensorMode(int mode) {
        gSensorMode = mode;
    }

    public void startSystemAudioLoopback() {
        systemAudioLoopback = true;
    }

    public void stopSystemAudioLoopback() {
        systemAudioLoopback = false;
    }
}
