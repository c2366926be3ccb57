// TUIRoomDeviceManager over the native core: each call runs on the main thread through TUIRoomDeviceManagerJni.
package com.tencent.cloud.tuikit.engine.extension.internal;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager;

public class TUIRoomDeviceManagerImpl extends TUIRoomDeviceManager {
    private final Handler                 mMainHandler = new Handler(Looper.getMainLooper());
    private       TUIRoomDeviceManagerJni mJni;

    public TUIRoomDeviceManagerImpl(long nativePtr) {
        runOnMainThread(() -> mJni = new TUIRoomDeviceManagerJni(nativePtr));
    }

    @Override
    public void switchCamera(boolean isFrontCamera) {
        runOnMainThread(() -> mJni.switchCamera(isFrontCamera));
    }

    @Override
    public void setAudioRoute(AudioRoute route) {
        runOnMainThread(() -> mJni.setAudioRoute(route));
    }

    private void runOnMainThread(Runnable runnable) {
        if (mMainHandler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
