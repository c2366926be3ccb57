/*
 * Stateless singleton function that returns a RoomInfo's roomID unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomInfo

internal object RoomIdExtractor : (RoomInfo) -> String {
    override fun invoke(info: RoomInfo): String {
        return info.roomID
    }
}
