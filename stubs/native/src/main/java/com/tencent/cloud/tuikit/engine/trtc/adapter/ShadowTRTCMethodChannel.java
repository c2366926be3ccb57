// Stand-in for the engine's native core: the native methods of TRTCMethodChannel, through which the media SDK's
// events reach the core; standin.core.Media turns them into room events.
package com.tencent.cloud.tuikit.engine.trtc.adapter;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import standin.core.Engine;
import standin.core.Media;
import standin.core.RoomCloud;

@Implements(value = TRTCMethodChannel.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowTRTCMethodChannel {
    private static Engine e(long pointer) {
        return RoomCloud.engine(pointer);
    }

    @Implementation
    protected static void nativeOnError(long p, int errCode, String errMsg) {
        e(p).fanOut("onError", RoomCloud.FAILED, errMsg);
    }

    @Implementation
    protected static void nativeOnWarning(long p, int warningCode, String warningMsg) {
    }

    @Implementation
    protected static void nativeOnEnterRoom(long p, long result) {
        Media.onEnterRoom(e(p), result);
    }

    @Implementation
    protected static void nativeOnExitRoom(long p, int reason) {
    }

    @Implementation
    protected static void nativeOnSwitchRole(long p, int errCode, String errMsg) {
    }

    @Implementation
    protected static void nativeOnRemoteUserEnterRoom(long p, String userId) {
    }

    @Implementation
    protected static void nativeOnRemoteUserLeaveRoom(long p, String userId, int reason) {
    }

    @Implementation
    protected static void nativeOnUserVideoAvailable(long p, String userId, boolean available) {
        Media.stateEvent(e(p), userId, RoomCloud.CAMERA, available, 0);
    }

    @Implementation
    protected static void nativeOnUserSubStreamAvailable(long p, String userId, boolean available) {
        Media.stateEvent(e(p), userId, RoomCloud.SCREEN, available, 0);
    }

    @Implementation
    protected static void nativeOnUserAudioAvailable(long p, String userId, boolean available) {
        Media.stateEvent(e(p), userId, RoomCloud.MICROPHONE, available, 0);
    }

    @Implementation
    protected static void nativeOnFirstVideoFrame(long p, String userId, int streamType, int width, int height) {
        Media.onFirstVideoFrame(e(p), userId, streamType, width, height);
    }

    @Implementation
    protected static void nativeOnSendFirstLocalVideoFrame(long p, int streamType) {
    }

    @Implementation
    protected static void nativeOnSendFirstLocalAudioFrame(long p) {
    }

    @Implementation
    protected static void nativeOnNetworkQuality(long p, int localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        Media.onNetworkQuality(e(p), localQuality, remoteQuality);
    }

    @Implementation
    protected static void nativeOnStatistics(long p, String json) {
        try {
            e(p).statistics = json.isEmpty() ? null : new JSONObject(json);
        } catch (JSONException ex) {
            e(p).statistics = null;
        }
    }

    @Implementation
    protected static void nativeOnCameraDidReady(long p) {
        Media.onCameraReady(e(p));
    }

    @Implementation
    protected static void nativeOnMicDidReady(long p) {
        Media.onMicReady(e(p));
    }

    @Implementation
    protected static void nativeOnUserVoiceVolume(long p, ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        Media.onVolume(e(p), TRTCMethodChannel.getVolumeInfoUserIdArray(userVolumes),
                TRTCMethodChannel.getVolumeInfoVolumeArray(userVolumes));
    }

    @Implementation
    protected static void nativeOnScreenCapturePaused(long p, int reason) {
    }

    @Implementation
    protected static void nativeOnScreenCaptureResumed(long p, int reason) {
    }

    @Implementation
    protected static void nativeOnScreenCaptureStopped(long p, int reason) {
        Media.onScreenStopped(e(p), reason);
    }

    @Implementation
    protected static void nativeOnRecvSEIMsg(long p, String userId, byte[] message) {
    }

    @Implementation
    protected static void nativeOnConnectionLost(long p) {
    }

    @Implementation
    protected static void nativeOnConnectionRecovery(long p) {
    }

    @Implementation
    protected static void nativeOnUserVideoSizeChanged(long p, String userId, int streamType, int newWidth, int newHeight) {
        Media.onVideoSize(e(p), userId, streamType, newWidth, newHeight);
    }

    @Implementation
    protected static void nativeOnRemoteVideoStatusUpdated(long p, String userId, int streamType, int status, int reason) {
    }
}
