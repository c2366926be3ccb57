/*
 * Each invocation builds and returns a new LiveStoreManager; nothing is cached.
 */
package io.trtc.tuikit.atomicxcore.impl.live

object StateFactory : () -> LiveStoreManager {

  override fun invoke(): LiveStoreManager {
    return LiveStoreManager()
  }
}
