package io.trtc.tuikit.atomicxcore.impl.live;

public abstract class LiveStoreAccessor {
    /**
     * Returns the shared instance.
     */
    public static LiveListStoreImpl getLiveStore() {
        return LiveListStoreImpl.getShared();
    }
}
