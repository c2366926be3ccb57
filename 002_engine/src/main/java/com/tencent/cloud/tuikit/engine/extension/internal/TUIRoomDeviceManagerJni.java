// Native calls of the room device manager.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager;
import com.tencent.liteav.base.annotations.JNINamespace;

@JNINamespace("tuikit::extension")
public class TUIRoomDeviceManagerJni {
    /**
     * Handle passed in by TUIRoomDeviceManagerImpl; this class neither creates nor frees it.
     */
    private long mNativeHandle;

    public TUIRoomDeviceManagerJni(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public void switchCamera(boolean isFrontCamera) {
        nativeSwitchCamera(mNativeHandle, isFrontCamera);
    }

    public void setAudioRoute(TUIRoomDeviceManager.AudioRoute route) {
        // The route crosses JNI as its getValue() int, so a null route throws NullPointerException
        // here before native code runs.
        nativeSetAudioRoute(mNativeHandle, route.getValue());
    }

    private static native void nativeSwitchCamera(long nativeObject, boolean isFrontCamera);
    private static native void nativeSetAudioRoute(long nativeObject, int route);
}
