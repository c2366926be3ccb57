/*
 * Static entry point that delegates to LiveStoreManager.getInstance().
 */
package io.trtc.tuikit.atomicxcore.impl.live;

public abstract class LiveCoreAccessor {
    /**
     * Returns the shared instance.
     */
    public static LiveStoreManager getLiveCore() {
        return LiveStoreManager.getInstance();
    }
}
