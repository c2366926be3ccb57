/*
 * Returns a new LiveListStoreImpl on each call, as a () -> LiveListStoreImpl.
 */
package io.trtc.tuikit.atomicxcore.impl.live

/**
 * Creates a new LiveListStoreImpl.
 */
internal object LiveListStoreFactory : () -> LiveListStoreImpl {
    override fun invoke(): LiveListStoreImpl {
        return LiveListStoreImpl()
    }
}
