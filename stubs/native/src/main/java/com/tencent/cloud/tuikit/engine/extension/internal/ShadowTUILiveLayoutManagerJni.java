// Stand-in for the engine's native core: the native method of TUILiveLayoutManagerJni; standin.core.LiveCloud raises its events.
package com.tencent.cloud.tuikit.engine.extension.internal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import standin.core.LiveCloud;

@Implements(value = TUILiveLayoutManagerJni.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowTUILiveLayoutManagerJni {
    @Implementation
    protected static void nativeSetObserver(long handle, Object observer) {
        LiveCloud.observe(handle, observer);
    }
}
