package io.trtc.tuikit.atomicxcore.impl.live;

public abstract class LiveStoreAccessor {
    /**
     * Casts the shared instance. A different stored type throws ClassCastException.
     */
    public static LiveListStoreImpl getLiveStore() {
        return (LiveListStoreImpl) LiveListStoreImpl.getShared();
    }
}
