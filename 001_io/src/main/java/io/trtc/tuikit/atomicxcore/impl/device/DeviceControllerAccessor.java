/*
 * Static entry point that returns whatever DeviceStoreImpl.getLazyInstance() yields.
 */
package io.trtc.tuikit.atomicxcore.impl.device;

public abstract class DeviceControllerAccessor {
    /**
     * Returns the shared instance.
     */
    public static DeviceStoreImpl getDeviceController() {
        return DeviceStoreImpl.getLazyInstance();
    }
}
