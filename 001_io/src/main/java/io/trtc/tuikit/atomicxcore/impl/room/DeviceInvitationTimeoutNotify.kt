/*
 * Holds a device request and the participant store. When invoked with a participant listener, it
 * builds owner-side request info using the store's eventHelper and reports that the invitation
 * timed out.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.Request

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

// ========== 设备邀请回调 ==========

internal class DeviceInvitationTimeoutNotify(
    private val request: Request,
    private val roomContext: RoomParticipantStoreImpl
) : (RoomParticipantListener) -> Unit {

    override fun invoke(listener: RoomParticipantListener) {
        val ownerRequest = RoomConverters.toOwnerDeviceRequestInfo(
            request,
            roomContext.eventHelper
        )
        listener.onDeviceInvitationTimeout(ownerRequest)
    }
}
