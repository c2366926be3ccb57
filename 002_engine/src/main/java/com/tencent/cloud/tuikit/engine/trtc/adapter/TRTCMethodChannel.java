/*
 * Bridges native engine code to the TRTC Android SDK: native code builds this object with a handle
 * to its native peer, then sends numbered commands with JSON-text arguments through invokeMethod,
 * invokeMethodWithBoolReturn and invokeGetCameraId. Each command parses its JSON with org.json,
 * fills the SDK's parameter objects and calls the TRTCCloud returned by getTRTCCloud, which is
 * either the shared singleton or a private instance created on first use. Video views are
 * registered beforehand under string keys with addViewForKey and later found through the viewId
 * field of a command. Events travel the other way: once addCallback installs mTrtcCloudListener,
 * each SDK event is forwarded to a static native method together with the stored handle, unless
 * destroyInstance has set that handle to 0. Static helpers flatten quality and volume lists into
 * parallel arrays, and statistics are turned into JSON text before they cross into native code.
 */
package com.tencent.cloud.tuikit.engine.trtc.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.cloud.tuikit.engine.common.ContextProvider;
import com.tencent.liteav.base.annotations.CalledByNative;
import com.tencent.liteav.base.annotations.JNINamespace;
import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.liteav.trtc.TRTCCloudImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JNINamespace("tuikit::engine::trtc")
public class TRTCMethodChannel {
    private static final String TAG = "TRTCMethodChannel";

    /**
     * Command ids arrive from native code as the methodId argument of invokeMethod, so each value
     * is part of the contract with that caller and must match it exactly; an id with no case in
     * the switch falls to the default branch and produces an empty string with no other effect.
     */
    private static final int METHOD_ID_ENTER_ROOM                   = 100;
    private static final int METHOD_ID_EXIT_ROOM                    = 101;
    private static final int METHOD_ID_UPDATE_LOCAL_VIEW            = 102;
    private static final int METHOD_ID_UPDATE_REMOTE_VIEW           = 103;
    private static final int METHOD_ID_SWITCH_ROLE                  = 104;
    private static final int METHOD_ID_START_LOCAL_AUDIO            = 105;
    private static final int METHOD_ID_STOP_LOCAL_AUDIO             = 106;
    private static final int METHOD_ID_MUTE_LOCAL_VIDEO             = 107;
    private static final int METHOD_ID_MUTE_LOCAL_AUDIO             = 108;
    private static final int METHOD_ID_SET_VIDEO_ENCODER_PARAM      = 109;
    private static final int METHOD_ID_SET_AUDIO_QUALITY            = 110;
    private static final int METHOD_ID_SELECT_SCREEN_CAPTURE_TARGET = 111;
    private static final int METHOD_ID_START_SCREEN_SHARE           = 114;
    private static final int METHOD_ID_STOP_SCREEN_SHARE            = 115;
    private static final int METHOD_ID_START_REMOTE_VIEW            = 116;
    private static final int METHOD_ID_STOP_REMOTE_VIEW             = 117;
    private static final int METHOD_ID_WRITE_LOG                    = 118;
    private static final int METHOD_ID_ENABLE_AUDIO_VOLUME_EVALUATION = 119;
    private static final int METHOD_ID_GET_SCREEN_CAPTURE_SOURCES   = 120;
    private static final int METHOD_ID_DESTROY_TRTC                 = 121;
    private static final int METHOD_ID_MUTE_REMOTE_AUDIO            = 122;
    private static final int METHOD_ID_CALL_EXPERIMENTAL_API        = 123;
    private static final int METHOD_ID_ENABLE_SMALL_VIDEO_STREAM    = 124;
    private static final int METHOD_ID_START_LOCAL_PREVIEW          = 127;
    private static final int METHOD_ID_STOP_LOCAL_PREVIEW           = 128;
    private static final int METHOD_ID_SET_REMOTE_RENDER_PARAMS     = 129;
    private static final int METHOD_ID_ADD_CALLBACK                 = 130;
    private static final int METHOD_ID_REMOVE_CALLBACK              = 131;
    private static final int METHOD_ID_SET_SUB_STREAM_ENCODER_PARAM = 132;
    private static final int METHOD_ID_ENABLE_GRAVITY_SENSOR        = 133;
    private static final int METHOD_ID_GET_SDK_VERSION              = 134;

    /**
     * Ids in this group go through the same invokeMethod switch as the lower ones; the numbering
     * only groups them and has no meaning inside this class.
     */
    private static final int METHOD_ID_START_SYSTEM_AUDIO_LOOPBACK        = 140;
    private static final int METHOD_ID_STOP_SYSTEM_AUDIO_LOOPBACK         = 141;
    private static final int METHOD_ID_SET_LOCAL_RENDER_PARAMS            = 142;
    private static final int METHOD_ID_SET_DEFAULT_STREAM_RECV_MODE       = 143;
    private static final int METHOD_ID_SET_VIDEO_ENCODER_MIRROR           = 144;
    private static final int METHOD_ID_SET_AUDIO_PLAYOUT_VOLUME           = 145;
    private static final int METHOD_ID_MUTE_ALL_REMOTE_VIDEO_STREAMS      = 146;
    private static final int METHOD_ID_MUTE_ALL_REMOTE_AUDIO              = 147;
    private static final int METHOD_ID_MUTE_REMOTE_VIDEO                  = 148;
    // Device manager methods
    private static final int METHOD_ID_IS_FRONT_CAMERA                    = 200;
    private static final int METHOD_ID_SWITCH_CAMERA                      = 201;
    /**
     * This id and METHOD_ID_IS_FRONT_CAMERA are queries handled by invokeMethodWithBoolReturn; the
     * other device ids in this group are dispatched through invokeMethod like ordinary commands.
     */
    private static final int METHOD_ID_IS_AUTO_FOCUS_ENABLED              = 202;
    private static final int METHOD_ID_ENABLE_CAMERA_AUTO_FOCUS           = 203;
    private static final int METHOD_ID_ENABLE_CAMERA_TORCH                = 204;
    private static final int METHOD_ID_SET_AUDIO_ROUTE                    = 205;

    /**
     * JSON keys read from the param strings. Native code must send exactly these spellings,
     * because getInt, getString, getBoolean and getJSONObject throw JSONException for a missing
     * key, and the handler then only logs the error and skips its SDK call.
     */
    private static final String METHOD_PARAMS_TRTC_PARAMS            = "trtcParams";
    private static final String METHOD_PARAMS_TRTC_SCENE             = "trtcScene";
    private static final String METHOD_PARAMS_ROLE                   = "role";
    private static final String METHOD_PARAMS_SDK_APP_ID             = "sdkAppId";
    private static final String METHOD_PARAMS_USER_ID                = "userId";
    private static final String METHOD_PARAMS_USER_SIG               = "userSig";
    private static final String METHOD_PARAMS_ROOM_ID                = "roomId";
    private static final String METHOD_PARAMS_STR_ROOM_ID            = "strRoomId";
    private static final String METHOD_PARAMS_CAMERA_ID              = "cameraId";
    private static final String METHOD_PARAMS_VIEW_ID                = "viewId";
    private static final String METHOD_PARAMS_VIDEO_RESOLUTION       = "videoResolution";
    private static final String METHOD_PARAMS_VIDEO_FPS              = "videoFps";
    private static final String METHOD_PARAMS_VIDEO_BITRATE          = "videoBitrate";
    private static final String METHOD_PARAMS_RES_MODE               = "resMode";
    private static final String METHOD_PARAMS_QUALITY                = "quality";
    private static final String METHOD_PARAMS_MUTE                   = "mute";
    private static final String METHOD_PARAMS_STREAM_TYPE            = "streamType";
    private static final String METHOD_PARAMS_MIN_VIDEO_BITRATE      = "minVideoBitrate";
    private static final String METHOD_PARAMS_ENABLE_ADJUST_RES      = "enableAdjustRes";
    private static final String METHOD_PARAMS_ENC_PARAM              = "encParam";
    private static final String METHOD_PARAMS_ROTATION               = "rotation";
    private static final String METHOD_PARAMS_FILL_MODE              = "fillMode";
    private static final String METHOD_PARAMS_MIRROR_TYPE            = "mirrorType";
    private static final String METHOD_PARAMS_RENDER_PARAMS          = "renderParams";
    private static final String METHOD_PARAMS_INTERVAL               = "interval";
    private static final String METHOD_PARAMS_ENABLE                 = "enable";
    private static final String METHOD_PARAMS_WIDTH                  = "width";
    private static final String METHOD_PARAMS_HEIGHT                 = "height";
    private static final String METHOD_PARAMS_THUMB_SIZE             = "thumbSize";
    private static final String METHOD_PARAMS_ICON_SIZE              = "iconSize";
    private static final String METHOD_PARAMS_TARGET_ID              = "targetId";
    private static final String METHOD_PARAMS_STREAM_ID              = "streamId";
    private static final String METHOD_PARAMS_USER_DEFINE_RECORD_ID  = "userDefineRecordId";
    private static final String METHOD_PARAMS_PRIVATE_MAP_KEY        = "privateMapKey";
    private static final String METHOD_PARAMS_BUSINESS_INFO          = "businessInfo";
    private static final String METHOD_PARAMS_IS_FRONT_CAMERA        = "frontCamera";
    private static final String METHOD_PARAMS_ROUTE                  = "route";
    private static final String METHOD_PARAMS_AUTO_RECV_AUDIO        = "autoRecvAudio";
    private static final String METHOD_PARAMS_AUTO_RECV_VIDEO        = "autoRecvVideo";
    private static final String METHOD_PARAMS_ENABLE_MIRROR          = "enableMirror";
    private static final String METHOD_PARAMS_PLAYOUT_VOLUME         = "playoutVolume";

    // CameraId
    private static final int CAMERA_ID_FRONT = 1;
    /**
     * Values of the cameraId field and of invokeGetCameraId. In startLocalPreview only 1 selects
     * the front camera; every other value, 0 included, selects the back one.
     */
    private static final int CAMERA_ID_BACK = 0;

    /**
     * Opaque handle of the native peer, passed as the first argument of every native callback.
     * destroyInstance sets it to 0, and every listener method checks for 0 first, so after
     * teardown no event reaches native code.
     */
    private long mNativeTRTCMethodChannelAndroid;
    /**
     * Views registered by native code under string keys. They are held through WeakReference so an
     * entry does not keep a view alive; a lookup gives null both when the key is absent and when
     * the view has already been collected.
     */
    private final Map<String, WeakReference<TXCloudVideoView>> mViewMap = new HashMap<>();
    /**
     * Private SDK instance, used only when this channel is not the main one; it is created lazily
     * by getTRTCCloud and stays null for the main channel.
     */
    private TRTCCloud mTRTCCloud;
    /**
     * Fixed at construction; decides whether commands go to the shared singleton or to the private
     * instance in mTRTCCloud.
     */
    private boolean mIsMainTRTC;
    /**
     * Last camera id requested through startLocalPreview or switchCamera, returned by
     * invokeGetCameraId. It records the request, not what the device reports; isFrontCamera asks
     * the device manager instead.
     */
    private int mCurrentCameraId = CAMERA_ID_FRONT;

    /**
     * Called from native code, which passes its own peer handle and whether this channel should
     * drive the shared SDK instance.
     */
    @CalledByNative
    public TRTCMethodChannel(long nativeTRTCMethodChannelAndroid, boolean isMainTRTC) {
        this.mNativeTRTCMethodChannelAndroid = nativeTRTCMethodChannelAndroid;
        this.mIsMainTRTC = isMainTRTC;
    }

    /**
     * Resolves the SDK instance for every command. A main channel asks TRTCCloud.sharedInstance on
     * each call, while a secondary channel creates its instance on the first call and reuses it
     * afterwards, so on a secondary channel the first command of any kind is what creates that
     * instance.
     */
    @CalledByNative
    private TRTCCloud getTRTCCloud() {
        Context context = ContextProvider.getApplicationContext();
        if (mIsMainTRTC) {
            // Nothing is cached on this path; each command fetches the singleton again with the
            // application context.
            return TRTCCloud.sharedInstance(context);
        } else {
            if (mTRTCCloud == null) {
                // Created once with the same application context the shared path uses, then reused
                // until destroyInstance.
                mTRTCCloud = TRTCCloudImpl.createInstance(context);
            }
            return mTRTCCloud;
        }
    }

    /**
     * Tears down the channel in three steps: drops all view references, sets the native handle to
     * 0 so listener callbacks stop forwarding, and destroys the private SDK instance if one was
     * created.
     */
    @CalledByNative
    public void destroyInstance() {
        mViewMap.clear();
        // After this line every override in mTrtcCloudListener returns at its first check, so
        // events that still arrive from the SDK are dropped rather than sent to native code.
        mNativeTRTCMethodChannelAndroid = 0;
        // A main channel never calls destroyInstance on the SDK here, and a secondary channel on
        // which no command ever ran still has a null mTRTCCloud, so nothing is destroyed in either
        // case.
        if (mTRTCCloud != null && !mIsMainTRTC) {
            TRTCCloudImpl.destroyInstance(mTRTCCloud);
        }
    }

    /**
     * Static entry that always targets the shared singleton, so it needs no channel object; unlike
     * the instance path through invokeMethod, the SDK's reply is not returned.
     */
    @CalledByNative
    public static void callStaticExperimentalAPI(String jsonStr) {
        Context context = ContextProvider.getApplicationContext();
        TRTCCloud.sharedInstance(context).callExperimentalAPI(jsonStr);
    }

    /**
     * Static; reads the SDK version string without creating or touching any instance.
     */
    @CalledByNative
    public static String getSdkVersion() {
        return TRTCCloud.getSDKVersion();
    }

    /**
     * Main command entry from native code: methodId picks the handler and param is the JSON text
     * that handler parses. Handlers for commands without arguments ignore param. Only
     * METHOD_ID_CALL_EXPERIMENTAL_API returns a value, the SDK's reply; every other id, unknown
     * ones included, returns an empty string, and JSON errors inside handlers are logged rather
     * than reported back.
     */
    @CalledByNative
    public String invokeMethod(int methodId, String param) {
        switch (methodId) {
            case METHOD_ID_ENTER_ROOM:
                enterRoom(param);
                break;
            case METHOD_ID_EXIT_ROOM:
                exitRoom();
                break;
            case METHOD_ID_UPDATE_LOCAL_VIEW:
                updateLocalView(param);
                break;
            case METHOD_ID_UPDATE_REMOTE_VIEW:
                updateRemoteView(param);
                break;
            case METHOD_ID_SWITCH_ROLE:
                switchRole(param);
                break;
            case METHOD_ID_START_LOCAL_AUDIO:
                startLocalAudio(param);
                break;
            case METHOD_ID_STOP_LOCAL_AUDIO:
                stopLocalAudio();
                break;
            case METHOD_ID_MUTE_LOCAL_AUDIO:
                muteLocalAudio(param);
                break;
            case METHOD_ID_MUTE_LOCAL_VIDEO:
                muteLocalVideo(param);
                break;
            case METHOD_ID_MUTE_REMOTE_AUDIO:
                muteRemoteAudio(param);
                break;
            case METHOD_ID_MUTE_REMOTE_VIDEO:
                muteRemoteVideo(param);
                break;
            case METHOD_ID_START_SCREEN_SHARE:
                startScreenShare(param);
                break;
            case METHOD_ID_STOP_SCREEN_SHARE:
                stopScreenShare();
                break;
            case METHOD_ID_SET_LOCAL_RENDER_PARAMS:
                setLocalRenderParams(param);
                break;
            case METHOD_ID_SET_REMOTE_RENDER_PARAMS:
                setRemoteRenderParams(param);
                break;
            case METHOD_ID_ENABLE_AUDIO_VOLUME_EVALUATION:
                enableAudioVolumeEvaluation(param);
                break;
            case METHOD_ID_START_REMOTE_VIEW:
                startRemoteView(param);
                break;
            case METHOD_ID_STOP_REMOTE_VIEW:
                stopRemoteView(param);
                break;
            case METHOD_ID_SET_VIDEO_ENCODER_PARAM:
                setVideoEncoderParam(param);
                break;
            case METHOD_ID_START_LOCAL_PREVIEW:
                startLocalPreview(param);
                break;
            case METHOD_ID_STOP_LOCAL_PREVIEW:
                stopLocalPreview();
                break;
            case METHOD_ID_ADD_CALLBACK:
                addCallback();
                break;
            case METHOD_ID_REMOVE_CALLBACK:
                removeCallback();
                break;
            case METHOD_ID_CALL_EXPERIMENTAL_API:
                // Returns the SDK's reply directly instead of breaking out to the shared
                // empty-string return at the end.
                return callExperimentalAPI(param);
            case METHOD_ID_ENABLE_SMALL_VIDEO_STREAM:
                enableSmallVideoStream(param);
                break;
            case METHOD_ID_ENABLE_GRAVITY_SENSOR:
                enableGravitySensor(param);
                break;
            case METHOD_ID_SWITCH_CAMERA:
                switchCamera(param);
                break;
            case METHOD_ID_SET_SUB_STREAM_ENCODER_PARAM:
                setSubStreamEncoderParam(param);
                break;
            case METHOD_ID_SET_AUDIO_ROUTE:
                setAudioRoute(param);
                break;
            case METHOD_ID_SET_VIDEO_ENCODER_MIRROR:
                setVideoEncoderMirror(param);
                break;
            case METHOD_ID_SET_DEFAULT_STREAM_RECV_MODE:
                setDefaultStreamRecvMode(param);
                break;
            case METHOD_ID_SET_AUDIO_PLAYOUT_VOLUME:
                setAudioPlayoutVolume(param);
                break;
            case METHOD_ID_ENABLE_CAMERA_AUTO_FOCUS:
                enableCameraAutoFocus(param);
                break;
            case METHOD_ID_ENABLE_CAMERA_TORCH:
                enableCameraTorch(param);
                break;
            case METHOD_ID_MUTE_ALL_REMOTE_AUDIO:
                muteAllRemoteAudio(param);
                break;
            case METHOD_ID_MUTE_ALL_REMOTE_VIDEO_STREAMS:
                muteAllRemoteVideoStreams(param);
                break;
            case METHOD_ID_START_SYSTEM_AUDIO_LOOPBACK:
                startSystemAudioLoopback();
                break;
            case METHOD_ID_STOP_SYSTEM_AUDIO_LOOPBACK:
                stopSystemAudioLoopback();
                break;
            default:
                break;
        }
        return "";
    }

    /**
     * Boolean query entry: only the two device-manager queries are handled, and any other id
     * returns false, which the caller cannot tell apart from a real false answer.
     */
    @CalledByNative
    public boolean invokeMethodWithBoolReturn(int methodId) {
        switch (methodId) {
            case METHOD_ID_IS_FRONT_CAMERA:
                return isFrontCamera();
            case METHOD_ID_IS_AUTO_FOCUS_ENABLED:
                return isAutoFocusEnabled();
            default:
                break;
        }
        return false;
    }

    /**
     * Returns the cached id without asking the device, for example 1 after startLocalPreview with
     * cameraId 1, or 0 after switchCamera with frontCamera false.
     */
    @CalledByNative
    public int invokeGetCameraId() {
        return mCurrentCameraId;
    }

    /**
     * Registers a view under a key that later commands name in their viewId field; calling again
     * with the same key replaces the earlier entry, since HashMap.put overwrites.
     */
    @CalledByNative
    public void addViewForKey(String key, TXCloudVideoView view) {
        WeakReference<TXCloudVideoView> weakView = new WeakReference<>(view);
        mViewMap.put(key, weakView);
    }

    /**
     * After removal, commands naming this key find no entry and pass a null view to the SDK.
     */
    @CalledByNative
    public void removeViewForKey(String key) {
        mViewMap.remove(key);
    }

    /**
     * Same effect as the first step of destroyInstance, but the handle and the SDK instance stay
     * untouched.
     */
    @CalledByNative
    public void clearAllViewForKey() {
        mViewMap.clear();
    }

    /**
     * Unlike callStaticExperimentalAPI, this goes to the channel's own instance, which for a
     * secondary channel is the private one, and hands the reply back through invokeMethod.
     */
    private String callExperimentalAPI(String jsonStr) {
        return getTRTCCloud().callExperimentalAPI(jsonStr);
    }

    /**
     * Expects {"trtcScene": int, "trtcParams": {...}}. Inside trtcParams, sdkAppId, userId,
     * userSig, strRoomId and role are required, so a missing one aborts the whole call with only a
     * log line. roomId, streamId, userDefineRecordId, privateMapKey and businessInfo are copied
     * only when present; otherwise the defaults of a new TRTCParams remain.
     */
    private void enterRoom(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            int trtcScene = jsonObject.getInt(METHOD_PARAMS_TRTC_SCENE);
            JSONObject jsonParams = jsonObject.getJSONObject(METHOD_PARAMS_TRTC_PARAMS);

            TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
            trtcParams.sdkAppId = jsonParams.getInt(METHOD_PARAMS_SDK_APP_ID);
            trtcParams.userId = jsonParams.getString(METHOD_PARAMS_USER_ID);
            trtcParams.userSig = jsonParams.getString(METHOD_PARAMS_USER_SIG);
            // strRoomId is required even when a numeric roomId is supplied too; when both are
            // present both are copied and the SDK receives both.
            trtcParams.strRoomId = jsonParams.getString(METHOD_PARAMS_STR_ROOM_ID);
            trtcParams.role = jsonParams.getInt(METHOD_PARAMS_ROLE);
            if (jsonParams.has(METHOD_PARAMS_ROOM_ID)) {
                trtcParams.roomId = jsonParams.getInt(METHOD_PARAMS_ROOM_ID);
            }
            if (jsonParams.has(METHOD_PARAMS_STREAM_ID)) {
                trtcParams.streamId = jsonParams.getString(METHOD_PARAMS_STREAM_ID);
            }
            if (jsonParams.has(METHOD_PARAMS_USER_DEFINE_RECORD_ID)) {
                trtcParams.userDefineRecordId = jsonParams.getString(METHOD_PARAMS_USER_DEFINE_RECORD_ID);
            }
            if (jsonParams.has(METHOD_PARAMS_PRIVATE_MAP_KEY)) {
                trtcParams.privateMapKey = jsonParams.getString(METHOD_PARAMS_PRIVATE_MAP_KEY);
            }
            if (jsonParams.has(METHOD_PARAMS_BUSINESS_INFO)) {
                trtcParams.businessInfo = jsonParams.getString(METHOD_PARAMS_BUSINESS_INFO);
            }

            // Reached only after every required field parsed, so this path never hands the SDK a
            // partly filled TRTCParams.
            getTRTCCloud().enterRoom(trtcParams, trtcScene);
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    private void exitRoom() {
        getTRTCCloud().exitRoom();
    }

    /**
     * The role integer is passed through unchanged; any result of the switch comes back through
     * the listener's onSwitchRole, not through this method.
     */
    private void switchRole(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            int role = jsonObject.getInt(METHOD_PARAMS_ROLE);
            getTRTCCloud().switchRole(role);
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Moves local rendering to the view registered under viewId; an unknown key or a collected
     * view yields null, which is passed to the SDK as it is.
     */
    private void updateLocalView(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String viewId = jsonObject.getString(METHOD_PARAMS_VIEW_ID);

            WeakReference<TXCloudVideoView> weakView = mViewMap.get(viewId);
            // Two null cases collapse here: no map entry for the key, or an entry whose view was
            // garbage collected.
            TXCloudVideoView view = weakView == null ? null : weakView.get();

            getTRTCCloud().updateLocalView(view);
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Needs viewId, userId and streamType at the top level; the view lookup follows the same null
     * rules as updateLocalView.
     */
    private void updateRemoteView(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String viewId = jsonObject.getString(METHOD_PARAMS_VIEW_ID);
            String userId = jsonObject.getString(METHOD_PARAMS_USER_ID);
            int streamType = jsonObject.getInt(METHOD_PARAMS_STREAM_TYPE);

            WeakReference<TXCloudVideoView> weakView = mViewMap.get(viewId);
            TXCloudVideoView view = weakView == null ? null : weakView.get();

            getTRTCCloud().updateRemoteView(userId, streamType, view);
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * cameraId is stored before viewId is read, so a param that has cameraId but lacks viewId
     * still updates the cached id even though no preview starts.
     */
    private void startLocalPreview(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            int cameraId = jsonObject.getInt(METHOD_PARAMS_CAMERA_ID);
            mCurrentCameraId = cameraId;
            String viewId = jsonObject.getString(METHOD_PARAMS_VIEW_ID);

            WeakReference<TXCloudVideoView> weakView = mViewMap.get(viewId);
            TXCloudVideoView view = weakView == null ? null : weakView.get();

            // Only 1 means front: {"cameraId":1} opens the front camera, while 0 or any other
            // number opens the back one, and that raw number is what invokeGetCameraId later
            // returns.
            getTRTCCloud().startLocalPreview((cameraId == CAMERA_ID_FRONT), view);
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    private void stopLocalPreview() {
        getTRTCCloud().stopLocalPreview();
    }

    /**
     * The SDK's second argument is derived from the interval: {"interval":300} becomes (300, true)
     * and {"interval":0} becomes (0, false), so zero or a negative interval also turns that flag
     * off.
     */
    private void enableAudioVolumeEvaluation(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            int interval = jsonObject.getInt(METHOD_PARAMS_INTERVAL);
            getTRTCCloud().enableAudioVolumeEvaluation(interval, (interval > 0));
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * The quality integer goes to the SDK without mapping; the SDK alone decides which values are
     * valid.
     */
    private void startLocalAudio(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            int quality = jsonObject.getInt(METHOD_PARAMS_QUALITY);
            getTRTCCloud().startLocalAudio(quality);
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    private void stopLocalAudio() {
        getTRTCCloud().stopLocalAudio();
    }

    /**
     * Both mute and unmute go through this one call; the boolean decides which.
     */
    private void muteLocalAudio(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            boolean mute = jsonObject.getBoolean(METHOD_PARAMS_MUTE);

            getTRTCCloud().muteLocalAudio(mute);
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * streamType selects which local stream is muted, so main and sub streams can be muted
     * independently.
     */
    private void muteLocalVideo(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            int streamType = jsonObject.getInt(METHOD_PARAMS_STREAM_TYPE);
            boolean mute = jsonObject.getBoolean(METHOD_PARAMS_MUTE);

            getTRTCCloud().muteLocalVideo(streamType, mute);
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Requires both userId and mute; the user id is passed as text exactly as received.
     */
    private void muteRemoteAudio(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String userId = jsonObject.getString(METHOD_PARAMS_USER_ID);
            boolean mute = jsonObject.getBoolean(METHOD_PARAMS_MUTE);

            getTRTCCloud().muteRemoteAudio(userId, mute);
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Maps to the SDK's muteRemoteVideoStream, which takes the stream type as well as the user, so
     * one user's main and sub streams are muted separately.
     */
    private void muteRemoteVideo(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String userId = jsonObject.getString(METHOD_PARAMS_USER_ID);
            int streamType = jsonObject.getInt(METHOD_PARAMS_STREAM_TYPE);
            boolean mute = jsonObject.getBoolean(METHOD_PARAMS_MUTE);

            getTRTCCloud().muteRemoteVideoStream(userId, streamType, mute);
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Expects {"encParam": {...}}. The nested object is written back to text and reparsed by
     * convertJsonToVideoEncParams, so it follows the same required and optional keys. A missing
     * encParam and a missing required encoder key both leave videoEncParam null, and the call
     * stops after logging the raw param.
     */
    private void startScreenShare(String param) {
        TRTCCloudDef.TRTCVideoEncParam videoEncParam = null;
        try {
            JSONObject jsonObject = new JSONObject(param);
            JSONObject jsonEncObject = jsonObject.getJSONObject(METHOD_PARAMS_ENC_PARAM);
            videoEncParam = convertJsonToVideoEncParams(jsonEncObject.toString());
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }

        if (videoEncParam == null) {
            LiteavLog.e(TAG, "startScreenShare, error, param:" + param);
            return;
        }

        // The screen share parameters are a fresh default object; nothing in param configures
        // them.
        TRTCCloudDef.TRTCScreenShareParams screenShareParams = new TRTCCloudDef.TRTCScreenShareParams();

        LiteavLog.i(TAG, "startScreenShare, param:" + param);
        // The stream type is fixed to the sub stream; param cannot select another one.
        getTRTCCloud().startScreenCapture(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, videoEncParam, screenShareParams);
    }

    private void stopScreenShare() {
        getTRTCCloud().stopScreenCapture();
    }

    /**
     * Expects {"renderParams": {"rotation", "fillMode", "mirrorType"}} with all three required;
     * the integers are copied into TRTCRenderParams without conversion.
     */
    private void setLocalRenderParams(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            JSONObject renderParams = jsonObject.getJSONObject(METHOD_PARAMS_RENDER_PARAMS);

            TRTCCloudDef.TRTCRenderParams trtcRenderParams = new TRTCCloudDef.TRTCRenderParams();
            trtcRenderParams.rotation = renderParams.getInt(METHOD_PARAMS_ROTATION);
            trtcRenderParams.fillMode = renderParams.getInt(METHOD_PARAMS_FILL_MODE);
            trtcRenderParams.mirrorType = renderParams.getInt(METHOD_PARAMS_MIRROR_TYPE);

            getTRTCCloud().setLocalRenderParams(trtcRenderParams);
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Same renderParams object as setLocalRenderParams, plus streamType and userId at the top
     * level to pick which remote stream it applies to.
     */
    private void setRemoteRenderParams(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            int streamType = jsonObject.getInt(METHOD_PARAMS_STREAM_TYPE);
            String userId = jsonObject.getString(METHOD_PARAMS_USER_ID);
            JSONObject renderParams = jsonObject.getJSONObject(METHOD_PARAMS_RENDER_PARAMS);

            TRTCCloudDef.TRTCRenderParams trtcRenderParams = new TRTCCloudDef.TRTCRenderParams();
            trtcRenderParams.rotation = renderParams.getInt(METHOD_PARAMS_ROTATION);
            trtcRenderParams.fillMode = renderParams.getInt(METHOD_PARAMS_FILL_MODE);
            trtcRenderParams.mirrorType = renderParams.getInt(METHOD_PARAMS_MIRROR_TYPE);

            getTRTCCloud().setRemoteRenderParams(userId, streamType, trtcRenderParams);
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Starts playback of one remote user's stream into the registered view; a missing or collected
     * view gives null, as in updateRemoteView.
     */
    private void startRemoteView(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String viewId = jsonObject.getString(METHOD_PARAMS_VIEW_ID);
            String userId = jsonObject.getString(METHOD_PARAMS_USER_ID);
            int streamType = jsonObject.getInt(METHOD_PARAMS_STREAM_TYPE);

            WeakReference<TXCloudVideoView> weakView = mViewMap.get(viewId);
            TXCloudVideoView view = weakView == null ? null : weakView.get();

            getTRTCCloud().startRemoteView(userId, streamType, view);
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * No view lookup is needed; the stream is identified by userId and streamType alone.
     */
    private void stopRemoteView(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String userId = jsonObject.getString(METHOD_PARAMS_USER_ID);
            int streamType = jsonObject.getInt(METHOD_PARAMS_STREAM_TYPE);

            getTRTCCloud().stopRemoteView(userId, streamType);
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Parses encParam inline with the same required and optional keys as
     * convertJsonToVideoEncParams, but here a parse failure skips the SDK call entirely, even when
     * enable is false and the encoder settings would not be needed.
     */
    private void enableSmallVideoStream(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            boolean enable = jsonObject.getBoolean(METHOD_PARAMS_ENABLE);
            JSONObject encParamObject = jsonObject.getJSONObject(METHOD_PARAMS_ENC_PARAM);

            TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
            encParam.videoResolution = encParamObject.getInt(METHOD_PARAMS_VIDEO_RESOLUTION);
            encParam.videoFps = encParamObject.getInt(METHOD_PARAMS_VIDEO_FPS);
            encParam.videoBitrate = encParamObject.getInt(METHOD_PARAMS_VIDEO_BITRATE);
            if (encParamObject.has(METHOD_PARAMS_RES_MODE)) {
                encParam.videoResolutionMode = encParamObject.getInt(METHOD_PARAMS_RES_MODE);
            }
            if (encParamObject.has(METHOD_PARAMS_MIN_VIDEO_BITRATE)) {
                encParam.minVideoBitrate = encParamObject.getInt(METHOD_PARAMS_MIN_VIDEO_BITRATE);
            }
            if (encParamObject.has(METHOD_PARAMS_ENABLE_ADJUST_RES)) {
                encParam.enableAdjustRes = encParamObject.getBoolean(METHOD_PARAMS_ENABLE_ADJUST_RES);
            }

            getTRTCCloud().enableEncSmallVideoStream(enable, encParam);
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Takes the encoder fields at the top level of param, not nested under encParam as
     * startScreenShare does; a null result from the converter ends the call after logging the raw
     * param.
     */
    private void setSubStreamEncoderParam(String param) {
        TRTCCloudDef.TRTCVideoEncParam videoEncParam = convertJsonToVideoEncParams(param);
        if (videoEncParam == null) {
            LiteavLog.e(TAG, "setSubStreamEncoderParam, error, param:" + param);
            return;
        }
        LiteavLog.i(TAG, "setSubStreamEncoderParam, param:" + param);
        getTRTCCloud().setSubStreamEncoderParam(videoEncParam);
    }

    /**
     * Same flat shape as setSubStreamEncoderParam; on a parse failure it returns with only the
     * converter's own log line.
     */
    private void setVideoEncoderParam(String param) {
        TRTCCloudDef.TRTCVideoEncParam videoEncParam = convertJsonToVideoEncParams(param);
        if (videoEncParam == null) {
            return;
        }

        getTRTCCloud().setVideoEncoderParam(videoEncParam);
    }

    /**
     * Shared encoder parser: videoResolution, videoFps and videoBitrate must be present, while
     * resMode, minVideoBitrate and enableAdjustRes override the defaults of a new
     * TRTCVideoEncParam only when given. It returns null instead of throwing, so every caller
     * checks for null. Example: {"videoResolution":R,"videoFps":15,"videoBitrate":900} yields fps
     * 15 and bitrate 900 with the three optional fields at their defaults; org.json's getInt also
     * accepts 15.9 or "15" there and yields 15.
     */
    private TRTCCloudDef.TRTCVideoEncParam convertJsonToVideoEncParams(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            TRTCCloudDef.TRTCVideoEncParam videoEncParam = new TRTCCloudDef.TRTCVideoEncParam();
            videoEncParam.videoResolution = jsonObject.getInt(METHOD_PARAMS_VIDEO_RESOLUTION);
            videoEncParam.videoFps = jsonObject.getInt(METHOD_PARAMS_VIDEO_FPS);
            videoEncParam.videoBitrate = jsonObject.getInt(METHOD_PARAMS_VIDEO_BITRATE);

            if (jsonObject.has(METHOD_PARAMS_RES_MODE)) {
                videoEncParam.videoResolutionMode = jsonObject.getInt(METHOD_PARAMS_RES_MODE);
            }

            if (jsonObject.has(METHOD_PARAMS_MIN_VIDEO_BITRATE)) {
                videoEncParam.minVideoBitrate = jsonObject.getInt(METHOD_PARAMS_MIN_VIDEO_BITRATE);
            }

            if (jsonObject.has(METHOD_PARAMS_ENABLE_ADJUST_RES)) {
                videoEncParam.enableAdjustRes = jsonObject.getBoolean(METHOD_PARAMS_ENABLE_ADJUST_RES);
            }
            return videoEncParam;
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Maps the boolean onto the SDK's integer mode: true gives 1 and false gives 0; no other mode
     * can be reached from this command.
     */
    private void enableGravitySensor(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            boolean enable = jsonObject.getBoolean(METHOD_PARAMS_ENABLE);
            int gsensorMode = enable ? 1 : 0;
            getTRTCCloud().setGSensorMode(gsensorMode);
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Updates the cached id before asking the device manager, so invokeGetCameraId reports the
     * request whatever the switch returns. The result is the device manager's code, or -1 when
     * frontCamera is missing; errors here are logged through android.util.Log, not LiteavLog.
     */
    private int switchCamera(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            boolean isFront = jsonObject.getBoolean(METHOD_PARAMS_IS_FRONT_CAMERA);
            mCurrentCameraId = isFront ? CAMERA_ID_FRONT : CAMERA_ID_BACK;
            return getTRTCCloud().getDeviceManager().switchCamera(isFront);
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return -1;
    }

    /**
     * Asks the device manager on every call, so it can differ from the cached id returned by
     * invokeGetCameraId.
     */
    private boolean isFrontCamera() {
        return getTRTCCloud().getDeviceManager().isFrontCamera();
    }

    private boolean isAutoFocusEnabled() {
        return getTRTCCloud().getDeviceManager().isAutoFocusEnabled();
    }

    /**
     * Returns the device manager's integer code unchanged, or -1 when the enable key is missing.
     */
    private int enableCameraAutoFocus(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            boolean enable = jsonObject.getBoolean(METHOD_PARAMS_ENABLE);
            return getTRTCCloud().getDeviceManager().enableCameraAutoFocus(enable);
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return -1;
    }

    /**
     * Converts the SDK's boolean into the integer convention of its neighbours: true gives 0,
     * false gives -1, and a missing enable key also gives -1.
     */
    private int enableCameraTorch(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            boolean enable = jsonObject.getBoolean(METHOD_PARAMS_ENABLE);
            boolean ret = getTRTCCloud().getDeviceManager().enableCameraTorch(enable);
            if (!ret) {
                return -1;
            }
            return 0;
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return -1;
    }

    /**
     * Only route 1 selects the earpiece; 0, 2 or any other number falls back to the speakerphone,
     * since that is the starting value of audioRoute.
     */
    private int setAudioRoute(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            int route = jsonObject.getInt(METHOD_PARAMS_ROUTE);
            TXDeviceManager.TXAudioRoute audioRoute = TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone;
            if (route == 1) {
                audioRoute = TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece;
            }
            getTRTCCloud().getDeviceManager().setAudioRoute(audioRoute);
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return -1;
    }

    private void startSystemAudioLoopback() {
        getTRTCCloud().startSystemAudioLoopback();
    }

    private void stopSystemAudioLoopback() {
        getTRTCCloud().stopSystemAudioLoopback();
    }

    /**
     * Both autoRecvAudio and autoRecvVideo are required; if either is missing neither setting is
     * applied.
     */
    private void setDefaultStreamRecvMode(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            boolean autoRecvAudio = jsonObject.getBoolean(METHOD_PARAMS_AUTO_RECV_AUDIO);
            boolean autoRecvVideo = jsonObject.getBoolean(METHOD_PARAMS_AUTO_RECV_VIDEO);
            getTRTCCloud().setDefaultStreamRecvMode(autoRecvAudio, autoRecvVideo);
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Reads the key enableMirror, not the generic enable used by the camera and small-stream
     * commands.
     */
    private void setVideoEncoderMirror(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            boolean enable = jsonObject.getBoolean(METHOD_PARAMS_ENABLE_MIRROR);
            getTRTCCloud().setVideoEncoderMirror(enable);
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * The volume is passed on without any range check here, so any limits are the SDK's.
     */
    private void setAudioPlayoutVolume(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            int volume = jsonObject.getInt(METHOD_PARAMS_PLAYOUT_VOLUME);
            getTRTCCloud().setAudioPlayoutVolume(volume);
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Applies to every remote video stream at once; the per-user path is muteRemoteVideo.
     */
    private void muteAllRemoteVideoStreams(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            boolean mute = jsonObject.getBoolean(METHOD_PARAMS_MUTE);
            getTRTCCloud().muteAllRemoteVideoStreams(mute);
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Applies to every remote user's audio at once; the per-user path is muteRemoteAudio.
     */
    private void muteAllRemoteAudio(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            boolean mute = jsonObject.getBoolean(METHOD_PARAMS_MUTE);
            getTRTCCloud().muteAllRemoteAudio(mute);
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    private void addCallback() {
        try {
            // Prefer addListener when the SDK provides it, otherwise fall back to setListener
            Class clz = Class.forName("com.tencent.trtc.TRTCCloud");
            // getDeclaredMethod only finds methods declared directly on TRTCCloud, not inherited
            // ones, so whether the setListener fallback runs depends on that class's own
            // declarations.
            Method method = clz.getDeclaredMethod("addListener", TRTCCloudListener.class);
            // The call targets the instance from getTRTCCloud, so on a secondary channel the
            // listener goes to the private instance. Failures other than a missing method, such as
            // a ClassNotFoundException or the invoked method throwing, are only logged and no
            // listener is installed.
            method.invoke(getTRTCCloud(), mTrtcCloudListener);
        } catch (NoSuchMethodException e) {
            getTRTCCloud().setListener(mTrtcCloudListener);
        } catch (Exception e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
    }

    private void removeCallback() {
        getTRTCCloud().setListener(null);
    }


    /**
     * Native receivers for SDK events. Being static, each takes the peer handle first so native
     * code can find the object it belongs to, and each is called only from mTrtcCloudListener
     * after its check that the handle is not 0.
     */
    private native static void nativeOnError(long nativePointer, int errCode, String errMsg);

    private native static void nativeOnWarning(long nativePointer, int warningCode, String warningMsg);

    /**
     * The long result is forwarded as received, without interpretation.
     */
    private native static void nativeOnEnterRoom(long nativePointer, long result);

    private native static void nativeOnExitRoom(long nativePointer, int reason);

    private native static void nativeOnSwitchRole(long nativePointer, int errCode, String errMsg);

    private native static void nativeOnRemoteUserEnterRoom(long nativePointer, String userId);

    private native static void nativeOnRemoteUserLeaveRoom(long nativePointer, String userId, int reason);

    private native static void nativeOnUserVideoAvailable(long nativePointer, String userId, boolean available);

    private native static void nativeOnUserSubStreamAvailable(long nativePointer, String userId, boolean available);

    private native static void nativeOnUserAudioAvailable(long nativePointer, String userId, boolean available);

    private native static void nativeOnFirstVideoFrame(long nativePointer, String userId, int streamType,
                                                      int width, int height);

    private native static void nativeOnSendFirstLocalVideoFrame(long nativePointer, int streamType);

    private native static void nativeOnSendFirstLocalAudioFrame(long nativePointer);

    /**
     * Receives only the local quality as an integer level, while the remote list crosses as the
     * Java list itself; getQualityArray and getUserIdArray at the end of the class flatten such a
     * list into parallel arrays.
     */
    private native static void nativeOnNetworkQuality(long nativePointer, int localQuality,
                                                     ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);

    /**
     * Statistics arrive as JSON text built by convertStatisticsToJson rather than as Java objects.
     */
    private native static void nativeOnStatistics(long nativePointer, String json);

    private native static void nativeOnCameraDidReady(long nativePointer);

    private native static void nativeOnMicDidReady(long nativePointer);

    /**
     * The volume list crosses as a Java list; the getVolumeInfo helpers below turn it into
     * parallel arrays.
     */
    private native static void nativeOnUserVoiceVolume(long nativePointer, ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes,
                                                      int totalVolume);

    /**
     * Screen-capture events share one shape with a reason integer, although the Java pause and
     * resume callbacks have no reason to give.
     */
    private native static void nativeOnScreenCapturePaused(long nativePointer, int reason);

    private native static void nativeOnScreenCaptureResumed(long nativePointer, int reason);

    private native static void nativeOnScreenCaptureStopped(long nativePointer, int reason);

    /**
     * The SEI payload bytes are passed through unchanged.
     */
    private native static void nativeOnRecvSEIMsg(long nativePointer, String userId, byte[] message);

    private native static void nativeOnConnectionLost(long nativePointer);

    private native static void nativeOnConnectionRecovery(long nativePointer);

    private native static void nativeOnUserVideoSizeChanged(long nativePointer, String userId, int streamType,
                                                           int newWidth, int newHeight);

    /**
     * Takes status and reason but no extra info; the Bundle the SDK supplies is not forwarded.
     */
    private native static void nativeOnRemoteVideoStatusUpdated(long nativePointer, String userId, int streamType,
                                                               int status, int reason);

    /**
     * Single listener installed by addCallback. Every override follows one pattern: drop the event
     * when the handle is 0, otherwise forward its fields to the matching native method. The Bundle
     * extras that come with errors, warnings and remote video status updates are not forwarded.
     */
    private final TRTCCloudListener mTrtcCloudListener = new TRTCCloudListener() {
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            // This check repeats in every override; it keeps events that arrive after
            // destroyInstance from reaching native code with a 0 handle.
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnError(mNativeTRTCMethodChannelAndroid, errCode, errMsg);
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnWarning(mNativeTRTCMethodChannelAndroid, warningCode, warningMsg);
        }

        @Override
        public void onEnterRoom(long result) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnEnterRoom(mNativeTRTCMethodChannelAndroid, result);
        }

        @Override
        public void onExitRoom(int reason) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnExitRoom(mNativeTRTCMethodChannelAndroid, reason);
        }

        @Override
        public void onSwitchRole(int errCode, String errMsg) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnSwitchRole(mNativeTRTCMethodChannelAndroid, errCode, errMsg);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnRemoteUserEnterRoom(mNativeTRTCMethodChannelAndroid, userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnRemoteUserLeaveRoom(mNativeTRTCMethodChannelAndroid, userId, reason);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnUserVideoAvailable(mNativeTRTCMethodChannelAndroid, userId, available);
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnUserSubStreamAvailable(mNativeTRTCMethodChannelAndroid, userId, available);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnUserAudioAvailable(mNativeTRTCMethodChannelAndroid, userId, available);
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnFirstVideoFrame(mNativeTRTCMethodChannelAndroid, userId, streamType, width, height);
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnSendFirstLocalVideoFrame(mNativeTRTCMethodChannelAndroid, streamType);
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnSendFirstLocalAudioFrame(mNativeTRTCMethodChannelAndroid);
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality,
                                     ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            // Only the integer level is taken from the local TRTCQuality; the remote list is
            // passed on untouched.
            nativeOnNetworkQuality(mNativeTRTCMethodChannelAndroid, localQuality.quality, remoteQuality);
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            // Serialization runs on every statistics report; if it fails, an empty string is
            // forwarded rather than the event being skipped.
            String json = convertStatisticsToJson(statistics);
            nativeOnStatistics(mNativeTRTCMethodChannelAndroid, json);
        }

        @Override
        public void onCameraDidReady() {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnCameraDidReady(mNativeTRTCMethodChannelAndroid);
        }

        @Override
        public void onMicDidReady() {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnMicDidReady(mNativeTRTCMethodChannelAndroid);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnUserVoiceVolume(mNativeTRTCMethodChannelAndroid, userVolumes, totalVolume);
        }

        @Override
        public void onScreenCapturePaused() {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            // The Java callback carries no reason, so 0 is forwarded in the reason slot.
            nativeOnScreenCapturePaused(mNativeTRTCMethodChannelAndroid, 0);
        }

        @Override
        public void onScreenCaptureResumed() {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            // Same fixed reason of 0 as for the paused event.
            nativeOnScreenCaptureResumed(mNativeTRTCMethodChannelAndroid, 0);
        }

        @Override
        public void onScreenCaptureStopped(int reason) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            // Unlike pause and resume, the SDK supplies a real reason here, and it is forwarded
            // unchanged.
            nativeOnScreenCaptureStopped(mNativeTRTCMethodChannelAndroid, reason);
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] message) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnRecvSEIMsg(mNativeTRTCMethodChannelAndroid, userId, message);
        }

        @Override
        public void onConnectionLost() {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnConnectionLost(mNativeTRTCMethodChannelAndroid);
        }

        @Override
        public void onConnectionRecovery() {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnConnectionRecovery(mNativeTRTCMethodChannelAndroid);
        }

        @Override
        public void onUserVideoSizeChanged(String userId, int streamType, int newWidth, int newHeight) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            nativeOnUserVideoSizeChanged(mNativeTRTCMethodChannelAndroid, userId, streamType, newWidth, newHeight);
        }

        @Override
        public void onRemoteVideoStatusUpdated(String userId, int streamType, int status,
                                               int reason, Bundle extraInfo) {
            if (mNativeTRTCMethodChannelAndroid == 0) {
                return;
            }
            // Everything except extraInfo is forwarded, in the SDK's own order.
            nativeOnRemoteVideoStatusUpdated(mNativeTRTCMethodChannelAndroid, userId, streamType, status, reason);
        }
    };

    /**
     * Called from native code to unpack a TRTCQuality list: this method and getUserIdArray walk
     * the list in the same order, so index i of both arrays describes the same user. An empty list
     * gives empty arrays.
     */
    @CalledByNative
    public static int[] getQualityArray(List<TRTCCloudDef.TRTCQuality> list) {
        int[] qualityArray = new int[list.size()];
        for (int i=0; i<list.size(); i++) {
            qualityArray[i] = list.get(i).quality;
        }
        return qualityArray;
    }

    /**
     * Pairs with getQualityArray; userIdArray[i] belongs to qualityArray[i].
     */
    @CalledByNative
    public static String[] getUserIdArray(List<TRTCCloudDef.TRTCQuality> list) {
        String[] userIdArray = new String[list.size()];
        for (int i=0; i<list.size(); i++) {
            userIdArray[i] = list.get(i).userId;
        }
        return userIdArray;
    }

    /**
     * The userId, volume and vad helpers are parallel in the same way: index i of each array comes
     * from list element i.
     */
    @CalledByNative
    public static String[] getVolumeInfoUserIdArray(List<TRTCCloudDef.TRTCVolumeInfo> list) {
        String[] array = new String[list.size()];
        for (int i=0; i<list.size(); i++) {
            array[i] = list.get(i).userId;
        }
        return array;
    }

    /**
     * Copies only the integer volume of each entry, in list order.
     */
    @CalledByNative
    public static int[] getVolumeInfoVolumeArray(List<TRTCCloudDef.TRTCVolumeInfo> list) {
        int[] array = new int[list.size()];
        for (int i=0; i<list.size(); i++) {
            array[i] = list.get(i).volume;
        }
        return array;
    }

    /**
     * Copies the vad integer of each entry, in list order, to line up with the userId and volume
     * arrays.
     */
    @CalledByNative
    public static int[] getVolumeInfoVadArray(List<TRTCCloudDef.TRTCVolumeInfo> list) {
        int[] array = new int[list.size()];
        for (int i=0; i<list.size(); i++) {
            array[i] = list.get(i).vad;
        }
        return array;
    }

    /**
     * Looked up one element at a time because spectrumData is itself an array. An index outside
     * the list gives null, for example index 3 on a list of 3; an index in range returns that
     * element's own array, the same reference the list holds.
     */
    @CalledByNative
    public static float[] getVolumeInfoSpectrumDataArray(List<TRTCCloudDef.TRTCVolumeInfo> list, int index) {
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index).spectrumData;
    }

    /**
     * Flattens TRTCStatistics into one JSON object: eight top-level numbers plus localArray and
     * remoteArray, whose elements are flat objects of the listed fields. The keys are fixed
     * strings that the receiver reads by name. Any JSONException, such as put rejecting a NaN or
     * infinite number, turns the whole result into an empty string rather than a partial object.
     */
    private static String convertStatisticsToJson(TRTCStatistics statistics) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appCpu", statistics.appCpu);
            jsonObject.put("systemCpu", statistics.systemCpu);
            jsonObject.put("upLoss", statistics.upLoss);
            jsonObject.put("downLoss", statistics.downLoss);
            jsonObject.put("rtt", statistics.rtt);
            jsonObject.put("gatewayRtt", statistics.gatewayRtt);
            jsonObject.put("sendBytes", statistics.sendBytes);
            jsonObject.put("receiveBytes", statistics.receiveBytes);

            JSONArray localArray = new JSONArray();
            // Local entries keep the SDK's order; each carries its streamType, so main and sub
            // streams appear as separate objects.
            for (TRTCStatistics.TRTCLocalStatistics local: statistics.localArray) {
                JSONObject localObject = new JSONObject();
                localObject.put("width", local.width);
                localObject.put("height", local.height);
                localObject.put("frameRate", local.frameRate);
                localObject.put("videoBitrate", local.videoBitrate);
                localObject.put("audioSampleRate", local.audioSampleRate);
                localObject.put("audioBitrate", local.audioBitrate);
                localObject.put("streamType", local.streamType);
                localObject.put("audioCaptureState", local.audioCaptureState);
                localArray.put(localObject);
            }
            jsonObject.put("localArray", localArray);

            JSONArray remoteArray = new JSONArray();
            // Remote entries also keep the SDK's order; one user can appear more than once, once
            // per streamType.
            for (TRTCStatistics.TRTCRemoteStatistics remote: statistics.remoteArray) {
                JSONObject remoteObject = new JSONObject();
                remoteObject.put("userId", remote.userId);
                remoteObject.put("audioPacketLoss", remote.audioPacketLoss);
                remoteObject.put("videoPacketLoss", remote.videoPacketLoss);
                remoteObject.put("width", remote.width);
                remoteObject.put("height", remote.height);
                remoteObject.put("frameRate", remote.frameRate);
                remoteObject.put("videoBitrate", remote.videoBitrate);
                remoteObject.put("audioSampleRate", remote.audioSampleRate);
                remoteObject.put("audioBitrate", remote.audioBitrate);
                remoteObject.put("jitterBufferDelay", remote.jitterBufferDelay);
                remoteObject.put("point2PointDelay", remote.point2PointDelay);
                remoteObject.put("audioTotalBlockTime", remote.audioTotalBlockTime);
                remoteObject.put("audioBlockRate", remote.audioBlockRate);
                remoteObject.put("videoTotalBlockTime", remote.videoTotalBlockTime);
                remoteObject.put("videoBlockRate", remote.videoBlockRate);
                remoteObject.put("finalLoss", remote.finalLoss);
                remoteObject.put("remoteNetworkUplinkLoss", remote.remoteNetworkUplinkLoss);
                remoteObject.put("remoteNetworkRTT", remote.remoteNetworkRTT);
                remoteObject.put("streamType", remote.streamType);
                remoteArray.put(remoteObject);
            }
            jsonObject.put("remoteArray", remoteArray);

            // Built only after both arrays are complete, so a successful result always contains
            // both keys, even if an array is empty.
            return jsonObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
