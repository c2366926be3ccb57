package io.trtc.tuikit.atomicxcore.impl.device;

public abstract class DeviceStoreAccessor {
    /**
     * Casts the shared instance. A different stored type throws ClassCastException.
     */
    public static AudioEffectStoreImpl getDeviceStore() {
        return (AudioEffectStoreImpl) AudioEffectStoreImpl.instanceLazy.getValue();
    }
}
