// The call engine, one per process: each call runs on the main thread through TUICallEngineJni.
package com.tencent.cloud.tuikit.engine.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.impl.call.TUICallEngineJni;

import java.util.List;

/**
 * Process-wide entry to the call engine: each public method hands its arguments to
 * TUICallEngineJni through runOnMainThread, so all engine work happens on the main looper.
 */
public class TUICallEngine {
    /**
     * Set only by createInstance, which is synchronized so two threads cannot both build an
     * instance.
     */
    private static TUICallEngine sInstance;

    private final Handler          mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned inside the constructor's runOnMainThread. When the engine is created off the main
     * thread, the assignment is posted, and calls posted later run after it because the handler
     * runs posts in order.
     */
    private       TUICallEngineJni mJni;

    private TUICallEngine() {
        runOnMainThread(() -> mJni = new TUICallEngineJni());
    }

    /**
     * Returns the same instance on every call; only the first call constructs it.
     */
    public static synchronized TUICallEngine createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TUICallEngine();
        }
        return sInstance;
    }

    public void addObserver(TUICallObserver observer) {
        runOnMainThread(() -> mJni.addObserver(observer));
    }

    public void calls(List<String> userIdList, TUICallDefine.MediaType mediaType, TUICallDefine.CallParams params,
                      TUICommonDefine.Callback callback) {
        runOnMainThread(() -> mJni.calls(userIdList, mediaType, params, callback));
    }

    public void accept(TUICommonDefine.Callback callback) {
        runOnMainThread(() -> mJni.accept(callback));
    }

    public void reject(TUICommonDefine.Callback callback) {
        runOnMainThread(() -> mJni.reject(callback));
    }

    public void hangup(TUICommonDefine.Callback callback) {
        runOnMainThread(() -> mJni.hangup(callback));
    }

    public void join(String callId, TUICommonDefine.Callback callback) {
        runOnMainThread(() -> mJni.join(callId, callback));
    }

    public void inviteUser(List<String> userIdList, TUICallDefine.CallParams params,
                           TUICommonDefine.ValueCallback<List<String>> callback) {
        runOnMainThread(() -> mJni.inviteUser(userIdList, params, callback));
    }

    /**
     * Both filter and the result are typed Object, so callers must cast the result to use it as
     * anything else.
     */
    public void queryRecentCalls(Object filter, TUICommonDefine.ValueCallback<Object> callback) {
        runOnMainThread(() -> mJni.queryRecentCalls(filter, callback));
    }

    public void deleteRecordCalls(List<String> callIdList, TUICommonDefine.ValueCallback<List<String>> callback) {
        runOnMainThread(() -> mJni.deleteRecordCalls(callIdList, callback));
    }

    /**
     * Playback progress and failures for userId come back through PlayCallback.
     */
    public void startRemoteView(String userId, TUIVideoView videoView, TUICommonDefine.PlayCallback callback) {
        runOnMainThread(() -> mJni.startRemoteView(userId, videoView, callback));
    }

    public void setVideoRenderParams(String userId, TUICommonDefine.VideoRenderParams params,
                                     TUICommonDefine.Callback callback) {
        runOnMainThread(() -> mJni.setVideoRenderParams(userId, params, callback));
    }

    public void callExperimentalAPI(String jsonStr) {
        runOnMainThread(() -> mJni.callExperimentalAPI(jsonStr));
    }

    public void openMicrophone(TUICommonDefine.Callback callback) {
        runOnMainThread(() -> mJni.openMicrophone(callback));
    }

    /**
     * closeMicrophone and closeCamera take no callback, unlike openMicrophone.
     */
    public void closeMicrophone() {
        runOnMainThread(() -> mJni.closeMicrophone());
    }

    public void closeCamera() {
        runOnMainThread(() -> mJni.closeCamera());
    }

    /**
     * On the main thread the runnable runs at once, before this method returns. From any other
     * thread it is posted and this method returns immediately, so the caller cannot assume the
     * work has happened yet.
     */
    private void runOnMainThread(Runnable runnable) {
        if (mMainHandler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
