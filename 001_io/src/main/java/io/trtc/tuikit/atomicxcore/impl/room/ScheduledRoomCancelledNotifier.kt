/*
 * Tells a RoomListListener that a scheduled room was cancelled, passing the RoomInfo as given and
 * converting only the engine's user info into a RoomUser.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomListListener

internal class ScheduledRoomCancelledNotifier(
    private val roomInfo: RoomInfo,
    private val userInfo: TUIRoomDefine.UserInfo
) : (RoomListListener) -> Unit {
    override fun invoke(listener: RoomListListener) {
        listener.onScheduledRoomCancelled(roomInfo, RoomConverters.toRoomUser(userInfo))
    }
}
