/*
 * Per-listener callback for a timed-out device request; each call converts the engine request into
 * device-request info and passes only that to the listener.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class DeviceRequestTimeoutNotify(private val request: TUIRoomDefine.Request) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onDeviceRequestTimeout(RoomConverters.toDeviceRequestInfo(request))
    }
}
