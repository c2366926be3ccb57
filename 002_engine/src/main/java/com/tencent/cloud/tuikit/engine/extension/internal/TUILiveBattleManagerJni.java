// Native calls of the battle manager, with the callbacks, factories and observer events the core calls back.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.liteav.base.annotations.CalledByNative;
import com.tencent.liteav.base.annotations.JNINamespace;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JNINamespace("tuikit::extension")
public class TUILiveBattleManagerJni extends ExtensionJni<TUILiveBattleManager.Observer> {
    public TUILiveBattleManagerJni(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     * Overrides the base hook so that an observer object reaches the core through this class's own
     * nativeSetObserver. The base decides which object is passed and when.
     */
    @Override
    void setObserver(long nativeObject, Object observer) {
        nativeSetObserver(nativeObject, observer);
    }

    /**
     * config must be non-null. Its duration, needResponse and extensionInfo are unpacked into
     * separate native arguments, so the core receives those values as they are at this moment and
     * never the BattleConfig object itself.
     */
    public void requestBattle(TUILiveBattleManager.BattleConfig config, List<String> userIdList, int timeout,
                              TUILiveBattleManager.BattleRequestCallback callback) {
        // The caller's callback is wrapped so that native code can report per-user results as
        // plain arrays, which the wrapper converts before calling back.
        nativeRequestBattle(mNativeHandle, config.duration, config.needResponse, config.extensionInfo, userIdList,
                timeout, new BattleRequestCallback(callback));
    }

    public void cancelBattleRequest(String battleId, List<String> userIdList, TUIRoomDefine.ActionCallback callback) {
        // Plain action results reuse the ActionCallback wrapper from TUILiveListManagerJni rather
        // than a battle-specific one, and accept, reject and exit below do the same.
        nativeCancelBattleRequest(mNativeHandle, battleId, userIdList, new TUILiveListManagerJni.ActionCallback(callback));
    }

    public void acceptBattle(String battleId, TUIRoomDefine.ActionCallback callback) {
        nativeAcceptBattle(mNativeHandle, battleId, new TUILiveListManagerJni.ActionCallback(callback));
    }

    public void rejectBattle(String battleId, TUIRoomDefine.ActionCallback callback) {
        nativeRejectBattle(mNativeHandle, battleId, new TUILiveListManagerJni.ActionCallback(callback));
    }

    public void exitBattle(String battleId, TUIRoomDefine.ActionCallback callback) {
        nativeExitBattle(mNativeHandle, battleId, new TUILiveListManagerJni.ActionCallback(callback));
    }

    /**
     * The natives are static and take the handle as their first argument, so every Java method
     * must pass mNativeHandle explicitly.
     */
    private static native void nativeSetObserver(long nativeObject, Object observer);
    private static native void nativeRequestBattle(long nativeObject, int duration, boolean needResponse,
                                                   String extensionInfo, List<String> userIdList, int timeout,
                                                   BattleRequestCallback callback);
    private static native void nativeCancelBattleRequest(long nativeObject, String battleId, List<String> userIdList,
                                                         TUILiveListManagerJni.ActionCallback callback);
    private static native void nativeAcceptBattle(long nativeObject, String battleId,
                                                  TUILiveListManagerJni.ActionCallback callback);
    private static native void nativeRejectBattle(long nativeObject, String battleId,
                                                  TUILiveListManagerJni.ActionCallback callback);
    private static native void nativeExitBattle(long nativeObject, String battleId,
                                                TUILiveListManagerJni.ActionCallback callback);

    /**
     * Adapter handed to the core for each requestBattle. The core calls onSuccess or onError on
     * it, and it turns the raw arrays and int codes into the public types before they reach the
     * caller's callback.
     */
    static class BattleRequestCallback {
        /**
         * May be null, in which case both results are dropped and no map is built.
         */
        private final TUILiveBattleManager.BattleRequestCallback mCallback;

        public BattleRequestCallback(TUILiveBattleManager.BattleRequestCallback callback) {
            mCallback = callback;
        }

        @CalledByNative("BattleRequestCallback")
        public void onSuccess(TUILiveBattleManager.BattleInfo battleInfo, String[] userIdArray, int[] codeArray) {
            if (mCallback != null) {
                // LinkedHashMap keeps the native order, so users ["u1","u2"] with codes [c1,c2]
                // are iterated by the caller as u1 then u2. If a user ID repeats, its later code
                // replaces the earlier one while the key keeps its first position.
                Map<String, TUILiveBattleManager.BattleCode> resultMap = new LinkedHashMap<>();
                for (int i = 0; i < userIdArray.length; i++) {
                    resultMap.put(userIdArray[i], TUILiveBattleManager.BattleCode.fromInt(codeArray[i]));
                }
                mCallback.onSuccess(battleInfo, resultMap);
            }
        }

        @CalledByNative("BattleRequestCallback")
        public void onError(int errorCode, String message) {
            if (mCallback != null) {
                // The raw native error code is mapped to TUICommonDefine.Error through fromInt
                // before the caller sees it, and the message is passed through unchanged.
                mCallback.onError(TUICommonDefine.Error.fromInt(errorCode), message);
            }
        }
    }

    /**
     * Static factory the core calls to build each BattleUser from flat fields. These users then
     * arrive inside BattleInfo objects and observer events.
     */
    @CalledByNative
    public static TUILiveBattleManager.BattleUser createBattleUser(String roomId, String userId, String userName,
                                                                  String avatarUrl, int score) {
        TUILiveBattleManager.BattleUser user = new TUILiveBattleManager.BattleUser();
        user.roomId = roomId;
        user.userId = userId;
        user.userName = userName;
        user.avatarUrl = avatarUrl;
        user.score = score;
        return user;
    }

    /**
     * Rebuilds a BattleInfo for the core and creates a fresh BattleConfig from the flat duration,
     * needResponse and extensionInfo values. Those are the same three fields that requestBattle
     * unpacks on the way out.
     */
    @CalledByNative
    public static TUILiveBattleManager.BattleInfo createBattleInfo(String battleId, int duration, boolean needResponse,
                                                                  String extensionInfo, long startTime, long endTime,
                                                                  TUILiveBattleManager.BattleUser inviter,
                                                                  List<TUILiveBattleManager.BattleUser> inviteeList) {
        TUILiveBattleManager.BattleInfo battleInfo = new TUILiveBattleManager.BattleInfo();
        battleInfo.battleId = battleId;
        battleInfo.config = new TUILiveBattleManager.BattleConfig();
        battleInfo.config.duration = duration;
        battleInfo.config.needResponse = needResponse;
        battleInfo.config.extensionInfo = extensionInfo;
        battleInfo.startTime = startTime;
        battleInfo.endTime = endTime;
        battleInfo.inviter = inviter;
        // inviteeList is stored as given, not copied, so the BattleInfo shares it with the list
        // the core passed in.
        battleInfo.inviteeList = inviteeList;
        return battleInfo;
    }

    /**
     * Each registered observer, in list order, receives the same BattleInfo instance, so a change
     * one observer makes to it is visible to the observers after it.
     */
    @CalledByNative
    public void onBattleStarted(TUILiveBattleManager.BattleInfo battleInfo) {
        for (TUILiveBattleManager.Observer observer : mObserverList) {
            observer.onBattleStarted(battleInfo);
        }
    }

    @CalledByNative
    public void onBattleEnded(TUILiveBattleManager.BattleInfo battleInfo, int reason) {
        for (TUILiveBattleManager.Observer observer : mObserverList) {
            // The int reason is converted with BattleStoppedReason.fromInt separately for each
            // observer, inside the loop.
            observer.onBattleEnded(battleInfo, TUILiveBattleManager.BattleStoppedReason.fromInt(reason));
        }
    }

    @CalledByNative
    public void onUserJoinBattle(String battleId, TUILiveBattleManager.BattleUser battleUser) {
        for (TUILiveBattleManager.Observer observer : mObserverList) {
            observer.onUserJoinBattle(battleId, battleUser);
        }
    }

    @CalledByNative
    public void onUserExitBattle(String battleId, TUILiveBattleManager.BattleUser battleUser) {
        for (TUILiveBattleManager.Observer observer : mObserverList) {
            observer.onUserExitBattle(battleId, battleUser);
        }
    }

    @CalledByNative
    public void onBattleScoreChanged(String battleId, List<TUILiveBattleManager.BattleUser> battleUserList) {
        // Every observer receives the same battleUserList reference, so the scores it holds are
        // shared across them.
        for (TUILiveBattleManager.Observer observer : mObserverList) {
            observer.onBattleScoreChanged(battleId, battleUserList);
        }
    }

    @CalledByNative
    public void onBattleRequestReceived(TUILiveBattleManager.BattleInfo battleInfo,
                                        TUILiveBattleManager.BattleUser inviter, TUILiveBattleManager.BattleUser invitee) {
        // The four request events from here on share this shape: a BattleInfo plus an inviter and
        // an invitee, fanned out unchanged to each observer in list order.
        for (TUILiveBattleManager.Observer observer : mObserverList) {
            observer.onBattleRequestReceived(battleInfo, inviter, invitee);
        }
    }

    @CalledByNative
    public void onBattleRequestCancelled(TUILiveBattleManager.BattleInfo battleInfo,
                                         TUILiveBattleManager.BattleUser inviter, TUILiveBattleManager.BattleUser invitee) {
        for (TUILiveBattleManager.Observer observer : mObserverList) {
            observer.onBattleRequestCancelled(battleInfo, inviter, invitee);
        }
    }

    @CalledByNative
    public void onBattleRequestTimeout(TUILiveBattleManager.BattleInfo battleInfo,
                                       TUILiveBattleManager.BattleUser inviter, TUILiveBattleManager.BattleUser invitee) {
        for (TUILiveBattleManager.Observer observer : mObserverList) {
            observer.onBattleRequestTimeout(battleInfo, inviter, invitee);
        }
    }

    @CalledByNative
    public void onBattleRequestAccept(TUILiveBattleManager.BattleInfo battleInfo,
                                      TUILiveBattleManager.BattleUser inviter, TUILiveBattleManager.BattleUser invitee) {
        for (TUILiveBattleManager.Observer observer : mObserverList) {
            observer.onBattleRequestAccept(battleInfo, inviter, invitee);
        }
    }

    @CalledByNative
    public void onBattleRequestReject(TUILiveBattleManager.BattleInfo battleInfo,
                                      TUILiveBattleManager.BattleUser inviter, TUILiveBattleManager.BattleUser invitee) {
        for (TUILiveBattleManager.Observer observer : mObserverList) {
            observer.onBattleRequestReject(battleInfo, inviter, invitee);
        }
    }
}
