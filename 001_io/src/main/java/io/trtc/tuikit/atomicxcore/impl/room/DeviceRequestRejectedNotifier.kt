/*
 * Per-listener callback for a rejected device request; each call converts the engine request into
 * device-request info and the requesting room user, then passes both on.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class DeviceRequestRejectedNotify(private val request: TUIRoomDefine.Request) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onDeviceRequestRejected(RoomConverters.toDeviceRequestInfo(request), RoomConverters.toRoomUserFromRequest(request))
    }
}
