// Stand-in for the engine's native core: the native methods of TUILiveBattleManagerJni, answered by standin.core.LiveCloud.
package com.tencent.cloud.tuikit.engine.extension.internal;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import standin.core.LiveCloud;
import standin.core.RoomCloud;

@Implements(value = TUILiveBattleManagerJni.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowTUILiveBattleManagerJni {
    @Implementation
    protected static void nativeSetObserver(long handle, Object observer) {
        LiveCloud.observe(handle, observer);
    }

    @Implementation
    protected static void nativeRequestBattle(long handle, int duration, boolean needResponse, String extensionInfo,
            List<String> userIdList, int timeout, TUILiveBattleManagerJni.BattleRequestCallback callback) {
        LiveCloud.requestBattle(RoomCloud.engine(handle), duration, needResponse, extensionInfo, userIdList, timeout, callback);
    }

    @Implementation
    protected static void nativeCancelBattleRequest(long handle, String battleId, List<String> userIdList,
            TUILiveListManagerJni.ActionCallback callback) {
        LiveCloud.cancelBattleRequest(RoomCloud.engine(handle), battleId, userIdList, callback);
    }

    @Implementation
    protected static void nativeAcceptBattle(long handle, String battleId, TUILiveListManagerJni.ActionCallback callback) {
        LiveCloud.respondBattle(RoomCloud.engine(handle), battleId, true, callback);
    }

    @Implementation
    protected static void nativeRejectBattle(long handle, String battleId, TUILiveListManagerJni.ActionCallback callback) {
        LiveCloud.respondBattle(RoomCloud.engine(handle), battleId, false, callback);
    }

    @Implementation
    protected static void nativeExitBattle(long handle, String battleId, TUILiveListManagerJni.ActionCallback callback) {
        LiveCloud.exitBattle(RoomCloud.engine(handle), battleId, callback);
    }
}
