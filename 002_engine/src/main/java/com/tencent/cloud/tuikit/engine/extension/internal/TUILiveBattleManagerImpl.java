// TUILiveBattleManager over the native core: each call runs on the main thread through TUILiveBattleManagerJni.
package com.tencent.cloud.tuikit.engine.extension.internal;

import static com.tencent.cloud.tuikit.engine.extension.internal.ExtensionJni.runOnMainThread;

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.List;

/**
 * Every public method wraps its work in runOnMainThread, so the mJni field is only written and
 * read from inside those runnables and never directly on the calling thread.
 */
public class TUILiveBattleManagerImpl extends TUILiveBattleManager {
    /**
     * Bridge that holds the native handle and observer list; it is set in the constructor's
     * runnable and used by every method below.
     */
    private TUILiveBattleManagerJni mJni;

    public TUILiveBattleManagerImpl(long nativePtr) {
        // The native pointer is handed straight to the bridge, and this wrapper keeps no copy of
        // it.
        runOnMainThread(() -> mJni = new TUILiveBattleManagerJni(nativePtr));
    }

    public void destroy() {
        // Teardown is delegated to the destroy that the bridge inherits from ExtensionJni, and it
        // is routed through runOnMainThread like the other calls.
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
    public void requestBattle(BattleConfig config, List<String> userIdList, int timeout,
                              BattleRequestCallback callback) {
        // The lambda captures config and userIdList by reference, so their contents are read when
        // the runnable runs, not when requestBattle is called.
        runOnMainThread(() -> mJni.requestBattle(config, userIdList, timeout, callback));
    }

    @Override
    public void cancelBattleRequest(String battleId, List<String> userIdList, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mJni.cancelBattleRequest(battleId, userIdList, callback));
    }

    @Override
    public void acceptBattle(String battleId, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mJni.acceptBattle(battleId, callback));
    }

    @Override
    public void rejectBattle(String battleId, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mJni.rejectBattle(battleId, callback));
    }

    @Override
    public void exitBattle(String battleId, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mJni.exitBattle(battleId, callback));
    }
}
