// Native calls of the co-host connection manager, with the callbacks, factories and observer events the core calls back.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.liteav.base.annotations.CalledByNative;
import com.tencent.liteav.base.annotations.JNINamespace;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Java side of the native co-host connection manager, built the same way as the battle bridge.
 * Static native calls carry mNativeHandle outward, and the core reports back through the callback
 * class, the ConnectionUser factory and the observer methods.
 */
@JNINamespace("tuikit::extension")
public class TUILiveConnectionManagerJni extends ExtensionJni<TUILiveConnectionManager.Observer> {
    public TUILiveConnectionManagerJni(long nativeHandle) {
        super(nativeHandle);
    }

    @Override
    void setObserver(long nativeObject, Object observer) {
        nativeSetObserver(nativeObject, observer);
    }

    public void requestConnection(List<String> roomIdList, int timeout, String extensionInfo,
                                  TUILiveConnectionManager.ConnectionRequestCallback callback) {
        // roomIdList and extensionInfo go to native as given, and the caller's callback is wrapped
        // so native code can answer with parallel arrays.
        nativeRequestConnection(mNativeHandle, roomIdList, timeout, extensionInfo,
                new ConnectionRequestCallback(callback));
    }

    public void cancelConnectionRequest(List<String> roomIdList, TUIRoomDefine.ActionCallback callback) {
        // Action results reuse TUILiveListManagerJni.ActionCallback, and accept, reject and
        // disconnect below do the same.
        nativeCancelConnectionRequest(mNativeHandle, roomIdList, new TUILiveListManagerJni.ActionCallback(callback));
    }

    public void acceptConnection(String roomId, TUIRoomDefine.ActionCallback callback) {
        nativeAcceptConnection(mNativeHandle, roomId, new TUILiveListManagerJni.ActionCallback(callback));
    }

    public void rejectConnection(String roomId, TUIRoomDefine.ActionCallback callback) {
        nativeRejectConnection(mNativeHandle, roomId, new TUILiveListManagerJni.ActionCallback(callback));
    }

    public void disconnect(TUIRoomDefine.ActionCallback callback) {
        nativeDisconnect(mNativeHandle, new TUILiveListManagerJni.ActionCallback(callback));
    }

    private static native void nativeSetObserver(long nativeObject, Object observer);
    private static native void nativeRequestConnection(long nativeObject, List<String> roomIdList, int timeout,
                                                       String extensionInfo, ConnectionRequestCallback callback);
    private static native void nativeCancelConnectionRequest(long nativeObject, List<String> roomIdList,
                                                             TUILiveListManagerJni.ActionCallback callback);
    private static native void nativeAcceptConnection(long nativeObject, String roomId,
                                                      TUILiveListManagerJni.ActionCallback callback);
    private static native void nativeRejectConnection(long nativeObject, String roomId,
                                                      TUILiveListManagerJni.ActionCallback callback);
    private static native void nativeDisconnect(long nativeObject, TUILiveListManagerJni.ActionCallback callback);

    /**
     * Adapter the core calls back for requestConnection. It converts room-ID and int-code arrays
     * into the public result map before calling the caller's callback.
     */
    static class ConnectionRequestCallback {
        private final TUILiveConnectionManager.ConnectionRequestCallback mCallback;

        public ConnectionRequestCallback(TUILiveConnectionManager.ConnectionRequestCallback callback) {
            mCallback = callback;
        }

        @CalledByNative("ConnectionRequestCallback")
        public void onSuccess(String[] roomIdArray, int[] codeArray) {
            if (mCallback != null) {
                // Insertion order follows the native arrays, so rooms ["r1","r2"] with codes
                // [c1,c2] give r1 then r2. A repeated room ID keeps its first position but takes
                // the later code.
                Map<String, TUILiveConnectionManager.ConnectionCode> resultMap = new LinkedHashMap<>();
                for (int i = 0; i < roomIdArray.length; i++) {
                    resultMap.put(roomIdArray[i], TUILiveConnectionManager.ConnectionCode.fromInt(codeArray[i]));
                }
                mCallback.onSuccess(resultMap);
            }
        }

        @CalledByNative("ConnectionRequestCallback")
        public void onError(int errorCode, String message) {
            if (mCallback != null) {
                // The int error code is mapped through TUICommonDefine.Error.fromInt, and the
                // message is passed through unchanged.
                mCallback.onError(TUICommonDefine.Error.fromInt(errorCode), message);
            }
        }
    }

    /**
     * Static factory the core calls to build each ConnectionUser from flat fields. Unlike
     * BattleUser, it carries no score.
     */
    @CalledByNative
    public static TUILiveConnectionManager.ConnectionUser createConnectionUser(String roomId, String userId,
                                                                              String userName, String avatarUrl) {
        TUILiveConnectionManager.ConnectionUser user = new TUILiveConnectionManager.ConnectionUser();
        user.roomId = roomId;
        user.userId = userId;
        user.userName = userName;
        user.avatarUrl = avatarUrl;
        return user;
    }

    @CalledByNative
    public void onConnectionUserListChanged(List<TUILiveConnectionManager.ConnectionUser> connectedList,
                                            List<TUILiveConnectionManager.ConnectionUser> joinedList,
                                            List<TUILiveConnectionManager.ConnectionUser> leavedList) {
        // The three lists arrive together in one event, and every observer receives the same list
        // references in list order.
        for (TUILiveConnectionManager.Observer observer : mObserverList) {
            observer.onConnectionUserListChanged(connectedList, joinedList, leavedList);
        }
    }

    @CalledByNative
    public void onConnectionRequestReceived(TUILiveConnectionManager.ConnectionUser inviter,
                                            List<TUILiveConnectionManager.ConnectionUser> inviteeList,
                                            String extensionInfo) {
        // Every observer gets the same inviter, inviteeList and extensionInfo objects.
        for (TUILiveConnectionManager.Observer observer : mObserverList) {
            observer.onConnectionRequestReceived(inviter, inviteeList, extensionInfo);
        }
    }

    @CalledByNative
    public void onConnectionRequestCancelled(TUILiveConnectionManager.ConnectionUser inviter) {
        for (TUILiveConnectionManager.Observer observer : mObserverList) {
            observer.onConnectionRequestCancelled(inviter);
        }
    }

    @CalledByNative
    public void onConnectionRequestAccept(TUILiveConnectionManager.ConnectionUser invitee) {
        // The accept and reject events carry only the invitee, while the timeout event below
        // carries both inviter and invitee.
        for (TUILiveConnectionManager.Observer observer : mObserverList) {
            observer.onConnectionRequestAccept(invitee);
        }
    }

    @CalledByNative
    public void onConnectionRequestReject(TUILiveConnectionManager.ConnectionUser invitee) {
        for (TUILiveConnectionManager.Observer observer : mObserverList) {
            observer.onConnectionRequestReject(invitee);
        }
    }

    @CalledByNative
    public void onConnectionRequestTimeout(TUILiveConnectionManager.ConnectionUser inviter,
                                           TUILiveConnectionManager.ConnectionUser invitee) {
        for (TUILiveConnectionManager.Observer observer : mObserverList) {
            observer.onConnectionRequestTimeout(inviter, invitee);
        }
    }
}
