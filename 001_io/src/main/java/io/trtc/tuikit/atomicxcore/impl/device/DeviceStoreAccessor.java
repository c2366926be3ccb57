/*
 * Static entry point that yields the AudioEffectStoreImpl held in
 * AudioEffectStoreImpl.instanceLazy, through getValue().
 */
package io.trtc.tuikit.atomicxcore.impl.device;

public abstract class DeviceStoreAccessor {
    /**
     * Returns the shared instance.
     */
    public static AudioEffectStoreImpl getDeviceStore() {
        return AudioEffectStoreImpl.instanceLazy.getValue();
    }
}
