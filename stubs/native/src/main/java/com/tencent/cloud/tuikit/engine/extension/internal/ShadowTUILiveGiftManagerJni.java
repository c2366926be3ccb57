// Stand-in for the engine's native core: the native methods of TUILiveGiftManagerJni, answered by standin.core.LiveCloud.
package com.tencent.cloud.tuikit.engine.extension.internal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import standin.core.LiveCloud;
import standin.core.RoomCloud;

@Implements(value = TUILiveGiftManagerJni.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowTUILiveGiftManagerJni {
    @Implementation
    protected static void nativeSetObserver(long handle, Object observer) {
        LiveCloud.observe(handle, observer);
    }

    @Implementation
    protected static void nativeGetGiftList(long handle, String roomId, TUILiveGiftManagerJni.GetGiftListCallback callback) {
        // roomId is dropped here, and LiveCloud.getGiftList picks the list from the engine alone,
        // even though the native method is given the room.
        LiveCloud.getGiftList(RoomCloud.engine(handle), callback);
    }

    @Implementation
    protected static void nativeSendGift(long handle, String roomId, String giftId, int count,
            TUILiveListManagerJni.ActionCallback callback) {
        LiveCloud.sendGift(RoomCloud.engine(handle), roomId, giftId, count, callback);
    }

    @Implementation
    protected static void nativeSendLike(long handle, String roomId, int count, TUILiveListManagerJni.ActionCallback callback) {
        LiveCloud.sendLike(RoomCloud.engine(handle), roomId, count, callback);
    }
}
