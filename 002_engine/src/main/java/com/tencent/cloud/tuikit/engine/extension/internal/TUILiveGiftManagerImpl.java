// TUILiveGiftManager over the native core: each call runs on the main thread through TUILiveGiftManagerJni.
package com.tencent.cloud.tuikit.engine.extension.internal;

import static com.tencent.cloud.tuikit.engine.extension.internal.ExtensionJni.runOnMainThread;

import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

/**
 * Each method wraps its work in runOnMainThread, so mJni is only written and read from inside
 * those runnables.
 */
public class TUILiveGiftManagerImpl extends TUILiveGiftManager {
    private TUILiveGiftManagerJni mJni;

    public TUILiveGiftManagerImpl(long nativePtr) {
        // The native pointer is handed straight to the bridge, and this class keeps no copy of it.
        runOnMainThread(() -> mJni = new TUILiveGiftManagerJni(nativePtr));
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
    public void getGiftList(String roomId, GetGiftListCallback callback) {
        // The caller's callback is later wrapped by the bridge, which passes the resulting
        // category list through.
        runOnMainThread(() -> mJni.getGiftList(roomId, callback));
    }

    @Override
    public void sendGift(String roomId, String giftId, int count, TUIRoomDefine.ActionCallback callback) {
        // roomId, giftId and count are forwarded unchanged, and this layer does no range check on
        // count.
        runOnMainThread(() -> mJni.sendGift(roomId, giftId, count, callback));
    }

    @Override
    public void sendLike(String roomId, int count, TUIRoomDefine.ActionCallback callback) {
        // sendLike follows the same path as sendGift but without a gift ID.
        runOnMainThread(() -> mJni.sendLike(roomId, count, callback));
    }
}
