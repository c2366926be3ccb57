// Native calls of the call engine, with the callbacks, factories and observer events the core calls back.
package com.tencent.cloud.tuikit.engine.impl.call;

import com.tencent.cloud.tuikit.engine.call.TUICallDefine;
import com.tencent.cloud.tuikit.engine.call.TUICallObserver;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.impl.utils.SoLoader;
import com.tencent.liteav.base.annotations.CalledByNative;
import com.tencent.liteav.base.annotations.JNINamespace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@JNINamespace("tuikit::engine")
public class TUICallEngineJni {
    /**
     * Set once by nativeCreateCallEngine. The methods below pass it on as nativeObject without
     * checking it, so 0 (creation failed) still reaches native code.
     */
    private       long                  mNativeHandle;
    /**
     * Copy-on-write: native events iterate a snapshot. An addObserver during dispatch therefore
     * throws no ConcurrentModificationException, and the new observer first hears the next event.
     */
    private final List<TUICallObserver> mObserverList = new CopyOnWriteArrayList<>();

    static {
        // Loads the native libraries when the class is initialized, before any native method here
        // can run; otherwise the first native call would fail with UnsatisfiedLinkError.
        SoLoader.loadAllLibraries();
    }

    public TUICallEngineJni() {
        mNativeHandle = nativeCreateCallEngine();
        // Only a nonzero handle gets this object registered, so a failed create yields an engine
        // that never receives any onXxx event.
        if (mNativeHandle != 0) {
            nativeSetObserver(mNativeHandle, this);
        }
    }

    public static long getJObjectAddress(Object object) {
        // Static, so it needs no engine instance or handle.
        return nativeGetJObjectAddress(object);
    }

    public void addObserver(TUICallObserver observer) {
        // Null and duplicates are ignored, so an observer added twice still gets each event once.
        if (observer == null || mObserverList.contains(observer)) {
            return;
        }
        mObserverList.add(observer);
    }

    public void calls(List<String> userIdList, TUICallDefine.MediaType mediaType, TUICallDefine.CallParams params,
                      TUICommonDefine.Callback callback) {
        // mediaType crosses as its int code. The user callback is wrapped so native code can call
        // onSuccess/onError on a known Java class.
        nativeCalls(mNativeHandle, userIdList, mediaType.getValue(), params, new Callback(callback));
    }

    public void accept(TUICommonDefine.Callback callback) {
        // Each request allocates its own wrapper, so concurrent requests never share a callback; a
        // null user callback is allowed and its results are dropped.
        nativeAccept(mNativeHandle, new Callback(callback));
    }

    public void reject(TUICommonDefine.Callback callback) {
        nativeReject(mNativeHandle, new Callback(callback));
    }

    public void hangup(TUICommonDefine.Callback callback) {
        nativeHangup(mNativeHandle, new Callback(callback));
    }

    public void join(String callId, TUICommonDefine.Callback callback) {
        nativeJoin(mNativeHandle, callId, new Callback(callback));
    }

    public void inviteUser(List<String> userIdList, TUICallDefine.CallParams params,
                           TUICommonDefine.ValueCallback<List<String>> callback) {
        // The List<String> result comes back through the untyped ValueCallback, so the element
        // type is not checked on this side.
        nativeInviteUser(mNativeHandle, userIdList, params, new ValueCallback(callback));
    }

    public void queryRecentCalls(Object filter, TUICommonDefine.ValueCallback<Object> callback) {
        // filter and the result are both untyped Object here; their shape is fixed by the native
        // side.
        nativeQueryRecentCalls(mNativeHandle, filter, new ValueCallback(callback));
    }

    public void deleteRecordCalls(List<String> callIdList, TUICommonDefine.ValueCallback<List<String>> callback) {
        nativeDeleteRecordCalls(mNativeHandle, callIdList, new ValueCallback(callback));
    }

    public void startRemoteView(String userId, TUIVideoView videoView, TUICommonDefine.PlayCallback callback) {
        // PlayCallback can report loading, playing and error for the given user, each with the
        // userId.
        nativeStartRemoteView(mNativeHandle, userId, videoView, new PlayCallback(callback));
    }

    public void setVideoRenderParams(String userId, TUICommonDefine.VideoRenderParams params,
                                     TUICommonDefine.Callback callback) {
        nativeSetVideoRenderParams(mNativeHandle, userId, params, new Callback(callback));
    }

    /**
     * Fire-and-forget: the JSON string goes over as-is, with no callback or result.
     */
    public void callExperimentalAPI(String jsonStr) {
        nativeCallExperimentalAPI(mNativeHandle, jsonStr);
    }

    public void openMicrophone(TUICommonDefine.Callback callback) {
        nativeOpenMicrophone(mNativeHandle, new Callback(callback));
    }

    /**
     * Unlike openMicrophone, closing the microphone or camera reports no result.
     */
    public void closeMicrophone() {
        nativeCloseMicrophone(mNativeHandle);
    }

    public void closeCamera() {
        nativeCloseCamera(mNativeHandle);
    }

    /**
     * Every call below except create and address lookup is static and takes the engine handle as
     * its first argument.
     */
    private static native long nativeCreateCallEngine();
    private static native void nativeSetObserver(long nativeObject, Object observer);
    private static native long nativeGetJObjectAddress(Object object);
    private static native void nativeCalls(long nativeObject, List<String> userIdList, int mediaType,
                                           TUICallDefine.CallParams params, Callback callback);
    private static native void nativeAccept(long nativeObject, Callback callback);
    private static native void nativeReject(long nativeObject, Callback callback);
    private static native void nativeHangup(long nativeObject, Callback callback);
    private static native void nativeJoin(long nativeObject, String callId, Callback callback);
    private static native void nativeInviteUser(long nativeObject, List<String> userIdList,
                                                TUICallDefine.CallParams params, ValueCallback callback);
    private static native void nativeQueryRecentCalls(long nativeObject, Object filter, ValueCallback callback);
    private static native void nativeDeleteRecordCalls(long nativeObject, List<String> callIdList,
                                                       ValueCallback callback);
    private static native void nativeStartRemoteView(long nativeObject, String userId, TUIVideoView videoView,
                                                     PlayCallback callback);
    private static native void nativeSetVideoRenderParams(long nativeObject, String userId,
                                                          TUICommonDefine.VideoRenderParams params, Callback callback);
    private static native void nativeCallExperimentalAPI(long nativeObject, String jsonStr);
    private static native void nativeOpenMicrophone(long nativeObject, Callback callback);
    private static native void nativeCloseMicrophone(long nativeObject);
    private static native void nativeCloseCamera(long nativeObject);

    static class Callback {
        private final TUICommonDefine.Callback mCallback;

        public Callback(TUICommonDefine.Callback callback) {
            mCallback = callback;
        }

        @CalledByNative("Callback")
        public void onSuccess() {
            // The null check is what lets callers pass null to ignore the outcome.
            if (mCallback != null) {
                mCallback.onSuccess();
            }
        }

        @CalledByNative("Callback")
        public void onError(int errorCode, String message) {
            if (mCallback != null) {
                mCallback.onError(errorCode, message);
            }
        }
    }

    /**
     * Raw type: onSuccess hands native data to the caller's typed callback without a cast check.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static class ValueCallback {
        private final TUICommonDefine.ValueCallback mCallback;

        public ValueCallback(TUICommonDefine.ValueCallback callback) {
            mCallback = callback;
        }

        @CalledByNative("ValueCallback")
        public void onSuccess(Object data) {
            if (mCallback != null) {
                mCallback.onSuccess(data);
            }
        }

        @CalledByNative("ValueCallback")
        public void onError(int errorCode, String message) {
            if (mCallback != null) {
                mCallback.onError(errorCode, message);
            }
        }
    }

    /**
     * Per-request wrapper for video playback; each method forwards only when a callback was
     * supplied.
     */
    static class PlayCallback {
        private final TUICommonDefine.PlayCallback mCallback;

        public PlayCallback(TUICommonDefine.PlayCallback callback) {
            mCallback = callback;
        }

        @CalledByNative("PlayCallback")
        public void onPlaying(String userId) {
            if (mCallback != null) {
                mCallback.onPlaying(userId);
            }
        }

        @CalledByNative("PlayCallback")
        public void onLoading(String userId) {
            if (mCallback != null) {
                mCallback.onLoading(userId);
            }
        }

        @CalledByNative("PlayCallback")
        public void onError(String userId, int errorCode, String message) {
            if (mCallback != null) {
                mCallback.onError(userId, errorCode, message);
            }
        }
    }

    /**
     * Factory the native core uses to build a CallRecords. The ints mediaType and result become
     * enums through fromInt, the two longs are copied unchanged, and inviteList is stored as the
     * same list object that was passed in.
     */
    @CalledByNative
    public static TUICallDefine.CallRecords createCallRecords(String callId, String groupId, String inviter,
                                                             List<String> inviteList, int mediaType, int result,
                                                             long beginTime, long totalTime) {
        TUICallDefine.CallRecords records = new TUICallDefine.CallRecords();
        records.callId = callId;
        records.groupId = groupId;
        records.inviter = inviter;
        records.inviteList = inviteList;
        records.mediaType = TUICallDefine.MediaType.fromInt(mediaType);
        records.result = TUICallDefine.CallRecords.Result.fromInt(result);
        records.beginTime = beginTime;
        records.totalTime = totalTime;
        return records;
    }

    /**
     * Factory the native core uses to build the extra info that accompanies call events.
     */
    @CalledByNative
    public static TUICallDefine.CallObserverExtraInfo createCallObserverExtraInfo(TUICommonDefine.RoomId roomId,
                                                                                 String chatGroupId) {
        TUICallDefine.CallObserverExtraInfo info = new TUICallDefine.CallObserverExtraInfo();
        info.roomId = roomId;
        info.chatGroupId = chatGroupId;
        return info;
    }

    @CalledByNative
    public void onCallReceived(String callId, String callerId, List<String> calleeIdList, int mediaType,
                               TUICallDefine.CallObserverExtraInfo info) {
        // mediaType is converted with fromInt once per observer, inside the loop; every observer
        // gets the same calleeIdList and info objects.
        for (TUICallObserver observer : mObserverList) {
            observer.onCallReceived(callId, callerId, calleeIdList, TUICallDefine.MediaType.fromInt(mediaType), info);
        }
    }

    @CalledByNative
    public void onCallNotConnected(String callId, int mediaType, int reason, String userId,
                                   TUICallDefine.CallObserverExtraInfo info) {
        // Both mediaType and the end reason go through fromInt before delivery.
        for (TUICallObserver observer : mObserverList) {
            observer.onCallNotConnected(callId, TUICallDefine.MediaType.fromInt(mediaType),
                    TUICallDefine.CallEndReason.fromInt(reason), userId, info);
        }
    }

    @CalledByNative
    public void onCallBegin(String callId, int mediaType, TUICallDefine.CallObserverExtraInfo info) {
        for (TUICallObserver observer : mObserverList) {
            observer.onCallBegin(callId, TUICallDefine.MediaType.fromInt(mediaType), info);
        }
    }

    @CalledByNative
    public void onCallEnd(String callId, int mediaType, int reason, String userId, long totalTime,
                          TUICallDefine.CallObserverExtraInfo info) {
        for (TUICallObserver observer : mObserverList) {
            // totalTime and userId pass through unchanged, next to the converted mediaType and
            // reason.
            observer.onCallEnd(callId, TUICallDefine.MediaType.fromInt(mediaType),
                    TUICallDefine.CallEndReason.fromInt(reason), userId, totalTime, info);
        }
    }

    @CalledByNative
    public void onCallMediaTypeChanged(int oldMediaType, int newMediaType) {
        for (TUICallObserver observer : mObserverList) {
            // Old and new media types are converted separately, so each observer gets two enums.
            observer.onCallMediaTypeChanged(TUICallDefine.MediaType.fromInt(oldMediaType),
                    TUICallDefine.MediaType.fromInt(newMediaType));
        }
    }

    @CalledByNative
    public void onKickedOffline() {
        // Events with no arguments or a single userId, from here through onUserAudioAvailable, are
        // relayed to every observer as they are.
        for (TUICallObserver observer : mObserverList) {
            observer.onKickedOffline();
        }
    }

    @CalledByNative
    public void onUserSigExpired() {
        for (TUICallObserver observer : mObserverList) {
            observer.onUserSigExpired();
        }
    }

    @CalledByNative
    public void onUserReject(String userId) {
        for (TUICallObserver observer : mObserverList) {
            observer.onUserReject(userId);
        }
    }

    @CalledByNative
    public void onUserNoResponse(String userId) {
        for (TUICallObserver observer : mObserverList) {
            observer.onUserNoResponse(userId);
        }
    }

    @CalledByNative
    public void onUserLineBusy(String userId) {
        for (TUICallObserver observer : mObserverList) {
            observer.onUserLineBusy(userId);
        }
    }

    @CalledByNative
    public void onUserJoin(String userId) {
        for (TUICallObserver observer : mObserverList) {
            observer.onUserJoin(userId);
        }
    }

    @CalledByNative
    public void onUserLeave(String userId) {
        for (TUICallObserver observer : mObserverList) {
            observer.onUserLeave(userId);
        }
    }

    @CalledByNative
    public void onUserInviting(String userId) {
        for (TUICallObserver observer : mObserverList) {
            observer.onUserInviting(userId);
        }
    }

    @CalledByNative
    public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
        for (TUICallObserver observer : mObserverList) {
            observer.onUserVideoAvailable(userId, isVideoAvailable);
        }
    }

    @CalledByNative
    public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {
        for (TUICallObserver observer : mObserverList) {
            observer.onUserAudioAvailable(userId, isAudioAvailable);
        }
    }

    @CalledByNative
    public void onUserVoiceVolumeChanged(String[] userIdArray, int[] volumeArray) {
        // Pairs arrays by index, so volumeArray must be at least as long as userIdArray or
        // ArrayIndexOutOfBoundsException is thrown. Duplicate ids keep the last volume:
        // ["a","b","a"] with [10,20,30] gives {a=30, b=20}. One HashMap, with no ordering kept, is
        // built and shared by all observers.
        Map<String, Integer> volumeMap = new HashMap<>();
        for (int i = 0; i < userIdArray.length; i++) {
            volumeMap.put(userIdArray[i], volumeArray[i]);
        }
        for (TUICallObserver observer : mObserverList) {
            observer.onUserVoiceVolumeChanged(volumeMap);
        }
    }

    @CalledByNative
    public void onUserNetworkQualityChanged(String[] userIdArray, int[] qualityArray) {
        // Same index pairing as the volume event, but into a list: order is kept and duplicate ids
        // give separate entries. For ["a","a"] the list has two NetworkQualityInfo items, and one
        // list instance is shared by all observers.
        List<TUICommonDefine.NetworkQualityInfo> qualityList = new ArrayList<>();
        for (int i = 0; i < userIdArray.length; i++) {
            TUICommonDefine.NetworkQualityInfo info = new TUICommonDefine.NetworkQualityInfo();
            info.userId = userIdArray[i];
            info.quality = TUICommonDefine.NetworkQuality.fromInt(qualityArray[i]);
            qualityList.add(info);
        }
        for (TUICallObserver observer : mObserverList) {
            observer.onUserNetworkQualityChanged(qualityList);
        }
    }
}
