// Stand-in for the media SDK's main media object: reports room, role, device and screen events back through its
// listeners; nothing is captured, sent or rendered.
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

import java.util.List;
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

    private boolean screenCapturing;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sSharedInstance == null) {
            sSharedInstance = new TRTCCloud();
        }
        return sSharedInstance;
    }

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
        long start = SystemClock.elapsedRealtime();
        notifyListeners(l -> l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
    }

    public void exitRoom() {
        notifyListeners(l -> l.onExitRoom(0));
    }

    public void switchRole(int role) {
        notifyListeners(l -> l.onSwitchRole(0, ""));
    }

    public void updateLocalView(TXCloudVideoView view) {
    }

    public void updateRemoteView(String userId, int streamType, TXCloudVideoView view) {
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mDeviceManager.switchCamera(frontCamera);
        notifyListeners(TRTCCloudListener::onCameraDidReady);
    }

    public void stopLocalPreview() {
    }

    public void muteLocalVideo(int streamType, boolean mute) {
    }

    public void setVideoMuteImage(Bitmap image, int fps) {
    }

    public void enableAudioVolumeEvaluation(int interval, boolean enableVadDetection) {
    }

    public void startLocalAudio(int quality) {
        notifyListeners(TRTCCloudListener::onMicDidReady);
    }

    public void stopLocalAudio() {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void setAudioCaptureVolume(int volume) {
    }

    public void setAudioPlayoutVolume(int volume) {
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId, int streamType) {
    }

    public void muteRemoteAudio(String userId, boolean mute) {
    }

    public void muteRemoteVideoStream(String userId, int streamType, boolean mute) {
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
    }

    public void muteAllRemoteAudio(boolean mute) {
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
    }

    public void startScreenCapture(int streamType, TRTCCloudDef.TRTCVideoEncParam encParams,
                                   TRTCCloudDef.TRTCScreenShareParams shareParams) {
        screenCapturing = true;
    }

    public void stopScreenCapture() {
        if (screenCapturing) {
            screenCapturing = false;
            notifyListeners(l -> l.onScreenCaptureStopped(0));
        }
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
    }

    public void enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setSubStreamEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setVideoEncoderMirror(boolean mirror) {
    }

    public void setGSensorMode(int mode) {
    }

    public void startSystemAudioLoopback() {
    }

    public void stopSystemAudioLoopback() {
    }
}
