// Stand-in for the engine's native core: the native methods of TUIRoomDeviceManagerJni, handed to the media through
// the engine's TRTCMethodChannel (standin.core.LiveCloud).
package com.tencent.cloud.tuikit.engine.extension.internal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import standin.core.LiveCloud;
import standin.core.RoomCloud;

@Implements(value = TUIRoomDeviceManagerJni.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowTUIRoomDeviceManagerJni {
    @Implementation
    protected static void nativeSwitchCamera(long handle, boolean isFrontCamera) {
        LiveCloud.switchCamera(RoomCloud.engine(handle), isFrontCamera);
    }

    @Implementation
    protected static void nativeSetAudioRoute(long handle, int route) {
        LiveCloud.setAudioRoute(RoomCloud.engine(handle), route);
    }
}
