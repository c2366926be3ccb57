package io.trtc.tuikit.atomicxcore.impl.device;

public abstract class BaseBeautyStoreProvider {
    /**
     * Casts the shared instance. A different stored type throws ClassCastException.
     */
    public static BaseBeautyStoreImpl getBaseBeautyStore() {
        return (BaseBeautyStoreImpl) BaseBeautyStoreImpl.instanceLazy.getValue();
    }
}
