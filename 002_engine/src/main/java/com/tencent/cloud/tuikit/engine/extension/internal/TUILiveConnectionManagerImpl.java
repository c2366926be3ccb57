// TUILiveConnectionManager over the native core: each call runs on the main thread through TUILiveConnectionManagerJni.
package com.tencent.cloud.tuikit.engine.extension.internal;

import static com.tencent.cloud.tuikit.engine.extension.internal.ExtensionJni.runOnMainThread;

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.List;

/**
 * Every public method wraps its work in runOnMainThread, so mJni is only written and read from
 * inside those runnables.
 */
public class TUILiveConnectionManagerImpl extends TUILiveConnectionManager {
    /**
     * Bridge that holds the native handle and observers; it is assigned in the constructor's
     * runnable.
     */
    private TUILiveConnectionManagerJni mJni;

    public TUILiveConnectionManagerImpl(long nativePtr) {
        // The native pointer goes straight to the bridge, and this class keeps no copy of it.
        runOnMainThread(() -> mJni = new TUILiveConnectionManagerJni(nativePtr));
    }

    public void destroy() {
        runOnMainThread(() -> mJni.destroy());
    }

    @Override
    public void addObserver(Observer observer) {
        runOnMainThread(() -> mJni.addObserver(observer));
    }

    @Override
    public void removeObserver(Observer observer) {
        runOnMainThread(() -> mJni.removeObserver(observer));
    }

    @Override
    public void requestConnection(List<String> roomIdList, int timeout, String extensionInfo,
                                  ConnectionRequestCallback callback) {
        // The lambda captures roomIdList and extensionInfo by reference, so they are read when the
        // runnable runs, not when requestConnection is called.
        runOnMainThread(() -> mJni.requestConnection(roomIdList, timeout, extensionInfo, callback));
    }

    @Override
    public void cancelConnectionRequest(List<String> roomIdList, TUIRoomDefine.ActionCallback callback) {
        // Cancelling takes a list of room IDs, while accept and reject below each act on one room
        // ID.
        runOnMainThread(() -> mJni.cancelConnectionRequest(roomIdList, callback));
    }

    @Override
    public void acceptConnection(String roomId, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mJni.acceptConnection(roomId, callback));
    }

    @Override
    public void rejectConnection(String roomId, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mJni.rejectConnection(roomId, callback));
    }

    @Override
    public void disconnect(TUIRoomDefine.ActionCallback callback) {
        // disconnect names no room or user and is forwarded with only the callback.
        runOnMainThread(() -> mJni.disconnect(callback));
    }
}
