/*
 * Callable that converts the stored engine user info with RoomConverters.toRoomUser on each
 * invocation and reports it to the listener as a participant who left.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

class ParticipantLeftNotifier(
    private val userInfo: TUIRoomDefine.UserInfo,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onParticipantLeft(RoomConverters.toRoomUser(userInfo))
    }
}
