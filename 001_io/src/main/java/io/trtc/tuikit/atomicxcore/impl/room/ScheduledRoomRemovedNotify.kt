/*
 * Holds a scheduled room's info and the engine user who acted. When invoked with a list listener,
 * it converts that user to a room user and reports the removal.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.UserInfo

import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomListListener

internal class ScheduledRoomRemovedNotify(
    private val roomInfo: RoomInfo,
    private val user: UserInfo
) : (RoomListListener) -> Unit {

    override fun invoke(listener: RoomListListener) {
        listener.onRemovedFromScheduledRoom(roomInfo, RoomConverters.toRoomUser(user))
    }
}
