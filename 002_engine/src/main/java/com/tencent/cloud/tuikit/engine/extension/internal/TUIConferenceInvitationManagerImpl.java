// TUIConferenceInvitationManager over the native core: each call runs on the main thread through TUIConferenceInvitationManagerJni.
package com.tencent.cloud.tuikit.engine.extension.internal;

import static com.tencent.cloud.tuikit.engine.extension.internal.ExtensionJni.runOnMainThread;

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.List;

/**
 * Every public call is wrapped in runOnMainThread, so the Jni and the native core are touched only
 * on the main thread; a call made from another thread returns before its work is done.
 */
public class TUIConferenceInvitationManagerImpl extends TUIConferenceInvitationManager {
    /**
     * When the constructor runs off the main thread, this field is assigned inside a posted task;
     * later calls that are also posted to the main looper run after that task, so they find it
     * set.
     */
    private TUIConferenceInvitationManagerJni mJni;

    public TUIConferenceInvitationManagerImpl(long nativePtr) {
        runOnMainThread(() -> mJni = new TUIConferenceInvitationManagerJni(nativePtr));
    }

    @Override
    public void addObserver(Observer observer) {
        runOnMainThread(() -> mJni.addObserver(observer));
    }

    @Override
    public void inviteUsers(String roomId, List<String> userIdList, int timeout, String extensionInfo,
                            InviteUsersCallback callback) {
        runOnMainThread(() -> mJni.inviteUsers(roomId, userIdList, timeout, extensionInfo, callback));
    }

    @Override
    public void cancelInvitation(String roomId, List<String> userIdList, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mJni.cancelInvitation(roomId, userIdList, callback));
    }

    @Override
    public void accept(String roomId, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mJni.accept(roomId, callback));
    }

    /**
     * reason must be non-null, because the Jni side reads reason.getValue() on the main thread.
     */
    @Override
    public void reject(String roomId, RejectedReason reason, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mJni.reject(roomId, reason, callback));
    }

    @Override
    public void getInvitationList(String roomId, String cursor, int count, GetInvitationListCallback callback) {
        runOnMainThread(() -> mJni.getInvitationList(roomId, cursor, count, callback));
    }
}
