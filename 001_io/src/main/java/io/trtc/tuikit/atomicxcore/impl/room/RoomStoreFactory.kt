package io.trtc.tuikit.atomicxcore.impl.room

internal object RoomStoreFactory {
  /**
   * The shared registry, the one every other caller uses, is fetched on first use and returned by
   * every call.
   */
  private val registry by lazy {
    RoomSessionRegistry.instance
  }

  operator fun invoke(): RoomSessionRegistry = registry
}
