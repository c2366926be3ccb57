package io.trtc.tuikit.atomicxcore.impl.live;

public abstract class LiveCoreAccessor {
    /**
     * Casts the shared instance. A different stored type throws ClassCastException.
     */
    public static LiveStoreManager getLiveCore() {
        return (LiveStoreManager) LiveStoreManager.getInstance();
    }
}
