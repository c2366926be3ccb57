/*
 * Callable that converts the stored engine request with RoomConverters.toOwnerDeviceRequestInfo,
 * using the store's eventHelper, and reports the result to the listener as a cancelled device
 * invitation.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class DeviceInvitationCancelledAltNotifier(
    private val request: TUIRoomDefine.Request,
    private val state: RoomParticipantStoreImpl,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onDeviceInvitationCancelled(RoomConverters.toOwnerDeviceRequestInfo(request, state.eventHelper))
    }
}
