package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomInfo

// Selects the room ID of a room info
internal object RoomIdExtractor2 : (RoomInfo) -> String {
    override fun invoke(info: RoomInfo): String {
        return info.roomID
    }
}
