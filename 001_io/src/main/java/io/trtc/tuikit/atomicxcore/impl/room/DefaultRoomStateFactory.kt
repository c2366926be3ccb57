/*
 * Supplies a new RoomListStoreImpl each time this object is invoked as a function.
 */
package io.trtc.tuikit.atomicxcore.impl.room

internal object DefaultRoomStateFactory : () -> RoomListStoreImpl {
    override fun invoke(): RoomListStoreImpl = RoomListStoreImpl()
}
