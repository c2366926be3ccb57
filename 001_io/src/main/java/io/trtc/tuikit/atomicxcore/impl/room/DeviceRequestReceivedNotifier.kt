/*
 * Callable that converts the stored engine request through RoomConverters.toDeviceRequestInfo on
 * each invocation and reports it to the listener as a received device request.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

class DeviceRequestReceivedNotifier(
    private val request: TUIRoomDefine.Request,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onDeviceRequestReceived(RoomConverters.toDeviceRequestInfo(request))
    }
}
