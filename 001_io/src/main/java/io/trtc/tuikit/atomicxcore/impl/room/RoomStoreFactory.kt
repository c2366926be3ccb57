package io.trtc.tuikit.atomicxcore.impl.room

internal object RoomStoreFactory {
  /**
   * A single registry is built on first use and returned by every call.
   */
  private val registry by lazy {
    RoomSessionRegistry()
  }

  operator fun invoke(): RoomSessionRegistry = registry
}
