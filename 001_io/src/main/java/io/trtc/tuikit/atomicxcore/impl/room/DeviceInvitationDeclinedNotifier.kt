/*
 * Wraps one device request; invoked with a participant listener, it reports that the device
 * invitation was declined, passing request info built with the owner's eventHelper and the
 * requesting user.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class DeviceInvitationDeclinedNotifier(
    private val request: TUIRoomDefine.Request,
    private val owner: RoomParticipantStoreImpl
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onDeviceInvitationDeclined(
            RoomConverters.toOwnerDeviceRequestInfo(request, owner.eventHelper),
            RoomConverters.toRoomUserFromRequest(request)
        )
    }
}
