// TUIRoomDeviceManager over the native core: each call runs on the main thread through TUIRoomDeviceManagerJni.
package com.tencent.cloud.tuikit.engine.extension.internal;

import static com.tencent.cloud.tuikit.engine.extension.internal.ExtensionJni.runOnMainThread;

import com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager;

public class TUIRoomDeviceManagerImpl extends TUIRoomDeviceManager {
    private TUIRoomDeviceManagerJni mJni;

    public TUIRoomDeviceManagerImpl(long nativePtr) {
        // mJni is assigned inside the main-thread task, so switchCamera and setAudioRoute reach it
        // only through the same runOnMainThread path.
        runOnMainThread(() -> mJni = new TUIRoomDeviceManagerJni(nativePtr));
    }

    @Override
    public void switchCamera(boolean isFrontCamera) {
        // Both device calls are forwarded unchanged; TUIRoomDeviceManagerJni converts the route
        // enum to its int code.
        runOnMainThread(() -> mJni.switchCamera(isFrontCamera));
    }

    @Override
    public void setAudioRoute(AudioRoute route) {
        runOnMainThread(() -> mJni.setAudioRoute(route));
    }
}
