/*
 * Wraps a native pipeline bridge behind a handle. The constructor creates the native object and
 * hands it this instance, so native code can call onReceiveEventFromPipeline, which passes each
 * event to a snapshot of the registered observers. isSyncAPI and callAPI forward to native code
 * using the handle. After destroy the handle is zero, so isSyncAPI returns false and callAPI
 * reports FAILED to its callback and returns an empty string. Native replies reach the caller
 * through the nested wrapper, which turns the integer error code into an Error value.
 */
package com.tencent.cloud.tuikit.engine.impl.pipelinebridge;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.liteav.base.annotations.CalledByNative;
import com.tencent.liteav.base.annotations.JNINamespace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@JNINamespace("tuikit::engine")
public class TUIPipelineBridge {
    private static final String TAG = "TUIPipelineBridge";

    /**
     * A copy-on-write list, so adding or removing observers never disturbs an iteration already in
     * progress.
     */
    private final List<TUIPipelineBridgeObserver> mObserverList = new CopyOnWriteArrayList<>();

    /**
     * Native handle. Zero means the bridge was destroyed, and each public native call checks it
     * first.
     */
    private long mNativePipelineBridge;

    public TUIPipelineBridge(TUIPipelineBridgeDefine.PipelineType type,
            boolean isCreatedBySharedInstance) {
        // Passing this lets the native side call back into onReceiveEventFromPipeline. The type is
        // sent as its integer value.
        mNativePipelineBridge = nativeCreatePipelineBridge(this, type.getValue(),
                isCreatedBySharedInstance);
    }

    public void destroy() {
        // This guard makes a second destroy do nothing. Zeroing the handle makes every later call
        // fail fast instead of using a freed native object.
        if (mNativePipelineBridge != 0) {
            nativeDestroyPipelineBridge(mNativePipelineBridge);
            mNativePipelineBridge = 0;
        }
    }

    public void addObserver(TUIPipelineBridgeObserver observer) {
        // Null and duplicates are ignored, so an observer is stored at most once and gets each
        // event once.
        if (observer != null && !mObserverList.contains(observer)) {
            mObserverList.add(observer);
        }
    }

    public void removeObserver(TUIPipelineBridgeObserver observer) {
        if (observer != null && mObserverList.contains(observer)) {
            mObserverList.remove(observer);
        }
    }

    public boolean isSyncAPI(String apiName, String jsonParams) {
        if (!checkPipelineBridge()) {
            return false;
        }
        return nativeIsSyncAPI(mNativePipelineBridge, apiName, jsonParams);
    }

    public String callAPI(
            String apiName, String params, TUIPipelineBridgeDefine.APICallRespondCallback callback) {
        // If the bridge is destroyed, the caller's callback gets FAILED with "bridge is
        // destroyed", and callAPI returns "".
        if (!checkPipelineBridge(callback)) {
            return "";
        }
        // The wrapper gives native code one fixed method to call. It also tolerates a null
        // callback by doing nothing.
        return nativeCallAPI(mNativePipelineBridge, apiName, params, new APICallRespondCallback(callback));
    }

    /**
     * Returns 0 once destroy has run.
     */
    public long getNativePipelineBridge() {
        return mNativePipelineBridge;
    }

    private boolean checkPipelineBridge() {
        if (mNativePipelineBridge == 0) {
            return false;
        }
        return true;
    }

    private boolean checkPipelineBridge(TUIPipelineBridgeDefine.APICallRespondCallback callback) {
        if (mNativePipelineBridge == 0) {
            if (callback != null) {
                callback.onCallback(TUICommonDefine.Error.FAILED, "bridge is destroyed", "");
            }
            return false;
        }
        return true;
    }

    private List<TUIPipelineBridgeObserver> copyOnReadObservers() {
        // A snapshot, so observers added or removed during a dispatch affect only later events.
        return new CopyOnWriteArrayList<>(mObserverList);
    }

    static class APICallRespondCallback {
        private final TUIPipelineBridgeDefine.APICallRespondCallback mCallback;

        public APICallRespondCallback(TUIPipelineBridgeDefine.APICallRespondCallback callback) {
            mCallback = callback;
        }

        @CalledByNative("APICallRespondCallback")
        public void onCallback(int errorCode, String message, String jsonParams) {
            if (mCallback != null) {
                // The native integer code is mapped to an Error through fromInt before the caller
                // sees it.
                mCallback.onCallback(TUICommonDefine.Error.fromInt(errorCode), message, jsonParams);
            }
        }
    }

    @CalledByNative
    void onReceiveEventFromPipeline(String eventName, String jsonParams) {
        for (TUIPipelineBridgeObserver observer : copyOnReadObservers()) {
            observer.onReceiveEventFromPipeline(eventName, jsonParams);
        }
    }

    /**
     * These are static and take the handle explicitly, so each one needs a nonzero handle from
     * nativeCreatePipelineBridge.
     */
    private static native long nativeCreatePipelineBridge(
            TUIPipelineBridge javaBridge, int type, boolean isCreatedBySharedInstance);

    private static native void nativeDestroyPipelineBridge(long bridge);

    private static native boolean nativeIsSyncAPI(long bridge, String apiName, String jsonParams);

    private static native String nativeCallAPI(
            long bridge, String apiName, String jsonParams, APICallRespondCallback callback);
}
