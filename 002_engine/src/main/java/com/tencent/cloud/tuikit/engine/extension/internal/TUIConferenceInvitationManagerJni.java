// Native calls of the conference invitation manager, with the callbacks, factories and observer events the core calls back.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.liteav.base.annotations.CalledByNative;
import com.tencent.liteav.base.annotations.JNINamespace;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Thin bridge: each public method forwards mNativeHandle and its arguments to a static native
 * method and wraps the caller's callback in a class whose methods native code calls back.
 */
@JNINamespace("tuikit::extension")
public class TUIConferenceInvitationManagerJni extends ExtensionJni<TUIConferenceInvitationManager.Observer> {
    public TUIConferenceInvitationManagerJni(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     * Works even though it runs from the ExtensionJni constructor before this class is
     * initialised, because it calls only a static native method and reads no instance field.
     */
    @Override
    void setObserver(long nativeObject, Object observer) {
        nativeSetObserver(nativeObject, observer);
    }

    /**
     * The callback is wrapped even when it is null; the wrapper checks for null before each use,
     * so a null callback simply drops the result.
     */
    public void inviteUsers(String roomId, List<String> userIdList, int timeout, String extensionInfo,
                            TUIConferenceInvitationManager.InviteUsersCallback callback) {
        nativeInviteUsers(mNativeHandle, roomId, userIdList, timeout, extensionInfo, new InviteUsersCallback(callback));
    }

    /**
     * Action results go through TUILiveListManagerJni.ActionCallback, the same wrapper used by
     * accept, reject and the conference list bridge.
     */
    public void cancelInvitation(String roomId, List<String> userIdList, TUIRoomDefine.ActionCallback callback) {
        nativeCancelInvitation(mNativeHandle, roomId, userIdList, new TUILiveListManagerJni.ActionCallback(callback));
    }

    public void accept(String roomId, TUIRoomDefine.ActionCallback callback) {
        nativeAccept(mNativeHandle, roomId, new TUILiveListManagerJni.ActionCallback(callback));
    }

    /**
     * The enum is sent as its int through getValue, and onInvitationRejected maps that int back
     * with RejectedReason.fromInt.
     */
    public void reject(String roomId, TUIConferenceInvitationManager.RejectedReason reason,
                       TUIRoomDefine.ActionCallback callback) {
        nativeReject(mNativeHandle, roomId, reason.getValue(), new TUILiveListManagerJni.ActionCallback(callback));
    }

    public void getInvitationList(String roomId, String cursor, int count,
                                  TUIConferenceInvitationManager.GetInvitationListCallback callback) {
        nativeGetInvitationList(mNativeHandle, roomId, cursor, count, new GetInvitationListCallback(callback));
    }

    /**
     * nativeSetObserver takes an Object because it receives either this Jni instance or null from
     * destroy.
     */
    private static native void nativeSetObserver(long nativeObject, Object observer);
    private static native void nativeInviteUsers(long nativeObject, String roomId, List<String> userIdList, int timeout,
                                                 String extensionInfo, InviteUsersCallback callback);
    private static native void nativeCancelInvitation(long nativeObject, String roomId, List<String> userIdList,
                                                      TUILiveListManagerJni.ActionCallback callback);
    private static native void nativeAccept(long nativeObject, String roomId,
                                            TUILiveListManagerJni.ActionCallback callback);
    private static native void nativeReject(long nativeObject, String roomId, int reason,
                                            TUILiveListManagerJni.ActionCallback callback);
    private static native void nativeGetInvitationList(long nativeObject, String roomId, String cursor, int count,
                                                       GetInvitationListCallback callback);

    /**
     * Turns the two native arrays into the public callback's Map; a new instance is made for each
     * inviteUsers call.
     */
    static class InviteUsersCallback {
        private final TUIConferenceInvitationManager.InviteUsersCallback mCallback;

        public InviteUsersCallback(TUIConferenceInvitationManager.InviteUsersCallback callback) {
            mCallback = callback;
        }

        /**
         * Pairs userIdArray[i] with codeArray[i] by index into a LinkedHashMap, so the map keeps
         * the native order; codeArray must be at least as long as userIdArray. For ids {a, b} and
         * codes {0, 2}, the map is a to fromInt(0) and b to fromInt(2). A repeated id keeps its
         * first position but takes the later code.
         */
        @CalledByNative("InviteUsersCallback")
        public void onSuccess(String[] userIdArray, int[] codeArray) {
            if (mCallback != null) {
                Map<String, TUIConferenceInvitationManager.InvitationCode> resultMap = new LinkedHashMap<>();
                for (int i = 0; i < userIdArray.length; i++) {
                    resultMap.put(userIdArray[i], TUIConferenceInvitationManager.InvitationCode.fromInt(codeArray[i]));
                }
                mCallback.onSuccess(resultMap);
            }
        }

        /**
         * Converts the int error code into TUICommonDefine.Error before it reaches the caller's
         * callback.
         */
        @CalledByNative("InviteUsersCallback")
        public void onError(int errorCode, String message) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(errorCode), message);
            }
        }
    }

    /**
     * Passes the ready-made list result through unchanged; only errors need converting.
     */
    static class GetInvitationListCallback {
        private final TUIConferenceInvitationManager.GetInvitationListCallback mCallback;

        public GetInvitationListCallback(TUIConferenceInvitationManager.GetInvitationListCallback callback) {
            mCallback = callback;
        }

        @CalledByNative("GetInvitationListCallback")
        public void onSuccess(TUIConferenceInvitationManager.InvitationListResult result) {
            if (mCallback != null) {
                mCallback.onSuccess(result);
            }
        }

        @CalledByNative("GetInvitationListCallback")
        public void onError(int errorCode, String message) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(errorCode), message);
            }
        }
    }

    /**
     * Factory that native code calls to build an Invitation from two users and a status int;
     * InvitationStatus.fromInt converts the int.
     */
    @CalledByNative
    public static TUIConferenceInvitationManager.Invitation createInvitation(TUIRoomDefine.UserInfo inviter,
                                                                            TUIRoomDefine.UserInfo invitee, int status) {
        TUIConferenceInvitationManager.Invitation invitation = new TUIConferenceInvitationManager.Invitation();
        invitation.inviter = inviter;
        invitation.invitee = invitee;
        invitation.status = TUIConferenceInvitationManager.InvitationStatus.fromInt(status);
        return invitation;
    }

    /**
     * Stores the list and the cursor exactly as given, without copying them.
     */
    @CalledByNative
    public static TUIConferenceInvitationManager.InvitationListResult createInvitationListResult(
            List<TUIConferenceInvitationManager.Invitation> invitationList, String cursor) {
        TUIConferenceInvitationManager.InvitationListResult result =
                new TUIConferenceInvitationManager.InvitationListResult();
        result.invitationList = invitationList;
        result.cursor = cursor;
        return result;
    }

    /**
     * Every event method loops over a snapshot of mObserverList, so an observer added or removed
     * during the loop does not change who receives the current event.
     */
    @CalledByNative
    public void onReceiveInvitation(TUIRoomDefine.RoomInfo roomInfo, TUIConferenceInvitationManager.Invitation invitation,
                                    String extensionInfo) {
        for (TUIConferenceInvitationManager.Observer observer : mObserverList) {
            observer.onReceiveInvitation(roomInfo, invitation, extensionInfo);
        }
    }

    @CalledByNative
    public void onInvitationCancelled(TUIRoomDefine.RoomInfo roomInfo,
                                      TUIConferenceInvitationManager.Invitation invitation) {
        for (TUIConferenceInvitationManager.Observer observer : mObserverList) {
            observer.onInvitationCancelled(roomInfo, invitation);
        }
    }

    @CalledByNative
    public void onInvitationTimeout(TUIRoomDefine.RoomInfo roomInfo, TUIConferenceInvitationManager.Invitation invitation) {
        for (TUIConferenceInvitationManager.Observer observer : mObserverList) {
            observer.onInvitationTimeout(roomInfo, invitation);
        }
    }

    @CalledByNative
    public void onInvitationAccepted(TUIRoomDefine.RoomInfo roomInfo,
                                     TUIConferenceInvitationManager.Invitation invitation) {
        for (TUIConferenceInvitationManager.Observer observer : mObserverList) {
            observer.onInvitationAccepted(roomInfo, invitation);
        }
    }

    /**
     * The int reason is converted with RejectedReason.fromInt once for each observer.
     */
    @CalledByNative
    public void onInvitationRejected(TUIRoomDefine.RoomInfo roomInfo, TUIConferenceInvitationManager.Invitation invitation,
                                     int reason) {
        for (TUIConferenceInvitationManager.Observer observer : mObserverList) {
            observer.onInvitationRejected(roomInfo, invitation,
                    TUIConferenceInvitationManager.RejectedReason.fromInt(reason));
        }
    }
}
