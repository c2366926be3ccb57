// Stand-in for the engine's native core: the native methods of TUILiveConnectionManagerJni, answered by standin.core.LiveCloud.
package com.tencent.cloud.tuikit.engine.extension.internal;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import standin.core.LiveCloud;
import standin.core.RoomCloud;

@Implements(value = TUILiveConnectionManagerJni.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowTUILiveConnectionManagerJni {
    @Implementation
    protected static void nativeSetObserver(long handle, Object observer) {
        LiveCloud.observe(handle, observer);
    }

    @Implementation
    protected static void nativeRequestConnection(long handle, List<String> roomIdList, int timeout, String extensionInfo,
            TUILiveConnectionManagerJni.ConnectionRequestCallback callback) {
        LiveCloud.requestConnection(RoomCloud.engine(handle), roomIdList, timeout, extensionInfo, callback);
    }

    @Implementation
    protected static void nativeCancelConnectionRequest(long handle, List<String> roomIdList,
            TUILiveListManagerJni.ActionCallback callback) {
        LiveCloud.cancelConnectionRequest(RoomCloud.engine(handle), roomIdList, callback);
    }

    @Implementation
    protected static void nativeAcceptConnection(long handle, String roomId, TUILiveListManagerJni.ActionCallback callback) {
        LiveCloud.respondConnection(RoomCloud.engine(handle), roomId, true, callback);
    }

    @Implementation
    protected static void nativeRejectConnection(long handle, String roomId, TUILiveListManagerJni.ActionCallback callback) {
        LiveCloud.respondConnection(RoomCloud.engine(handle), roomId, false, callback);
    }

    @Implementation
    protected static void nativeDisconnect(long handle, TUILiveListManagerJni.ActionCallback callback) {
        LiveCloud.disconnect(RoomCloud.engine(handle), callback);
    }
}
