/*
 * Callable that converts the stored engine request through RoomConverters.toDeviceRequestInfo each
 * time it is invoked and reports it to the listener as a cancelled device request.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

class DeviceRequestCancelledAltNotifier(
    private val request: TUIRoomDefine.Request,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onDeviceRequestCancelled(RoomConverters.toDeviceRequestInfo(request))
    }
}
