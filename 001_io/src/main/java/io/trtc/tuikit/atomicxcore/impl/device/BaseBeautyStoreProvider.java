/*
 * Gives Java callers the shared BaseBeautyStoreImpl, created lazily on first access through
 * instanceLazy.
 */
package io.trtc.tuikit.atomicxcore.impl.device;

public abstract class BaseBeautyStoreProvider {
    /**
     * Returns the shared instance.
     */
    public static BaseBeautyStoreImpl getBaseBeautyStore() {
        return BaseBeautyStoreImpl.instanceLazy.getValue();
    }
}
