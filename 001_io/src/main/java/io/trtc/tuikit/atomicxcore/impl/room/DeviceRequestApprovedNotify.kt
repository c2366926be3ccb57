/*
 * Holds a device request and, when invoked with a participant listener, reports it approved,
 * passing request info and requesting user, both converted from that request.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.Request

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class DeviceRequestApprovedNotify(
    private val request: Request
) : (RoomParticipantListener) -> Unit {

    override fun invoke(listener: RoomParticipantListener) {
        listener.onDeviceRequestApproved(
            RoomConverters.toDeviceRequestInfo(request),
            RoomConverters.toRoomUserFromRequest(request)
        )
    }
}
