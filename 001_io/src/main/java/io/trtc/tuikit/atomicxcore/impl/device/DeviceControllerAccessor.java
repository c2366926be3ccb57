package io.trtc.tuikit.atomicxcore.impl.device;

public abstract class DeviceControllerAccessor {
    /**
     * Casts the shared instance. A different stored type throws ClassCastException.
     */
    public static DeviceStoreImpl getDeviceController() {
        return (DeviceStoreImpl) DeviceStoreImpl.getLazyInstance();
    }
}
