// TUILiveLayoutManager over the native core: each call runs on the main thread through TUILiveLayoutManagerJni.
package com.tencent.cloud.tuikit.engine.extension.internal;

import static com.tencent.cloud.tuikit.engine.extension.internal.ExtensionJni.runOnMainThread;

import com.tencent.cloud.tuikit.engine.extension.TUILiveLayoutManager;

public class TUILiveLayoutManagerImpl extends TUILiveLayoutManager {
    private TUILiveLayoutManagerJni mJni;

    public TUILiveLayoutManagerImpl(long nativePtr) {
        // mJni is assigned inside the main-thread task rather than in the constructor body, so
        // every later call goes through the same runOnMainThread path to reach it.
        runOnMainThread(() -> mJni = new TUILiveLayoutManagerJni(nativePtr));
    }

    public void destroy() {
        // Tearing down the native side is queued like every other call.
        runOnMainThread(() -> mJni.destroy());
    }

    @Override
    public void addObserver(Observer observer) {
        // Observer registration is handed to the Jni object, which keeps the list that
        // onSeatLayoutChanged walks.
        runOnMainThread(() -> mJni.addObserver(observer));
    }

    @Override
    public void removeObserver(Observer observer) {
        runOnMainThread(() -> mJni.removeObserver(observer));
    }
}
