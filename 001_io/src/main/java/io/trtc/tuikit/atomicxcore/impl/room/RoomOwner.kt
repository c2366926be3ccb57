/*
 * Data holder pairing a RoomUser with a mutable nameCard string, both defaulted.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomUser

internal data class RoomOwner(
    val roomUser: RoomUser = RoomUser(),
    var nameCard: String = ""
)
