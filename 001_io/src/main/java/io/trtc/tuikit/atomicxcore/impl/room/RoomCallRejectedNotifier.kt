/*
 * Tells a RoomListListener that a room call was rejected, converting the room and invitation into
 * one RoomInvitation and the engine's rejection reason into the listener's own reason type.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager.Invitation
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.InvitationRejectedReason
import io.trtc.tuikit.atomicxcore.api.room.RoomListListener

internal class RoomCallRejectedNotifier(
    private val roomInfo: TUIRoomDefine.RoomInfo,
    private val invitation: Invitation,
    private val reason: TUIConferenceInvitationManager.RejectedReason
) : (RoomListListener) -> Unit {
    override fun invoke(listener: RoomListListener) {
        listener.onRoomCallRejected(
            RoomConverters.toRoomInvitation(roomInfo, invitation),
            when (reason) {
                TUIConferenceInvitationManager.RejectedReason.REJECT_TO_ENTER -> InvitationRejectedReason.REJECTED
                TUIConferenceInvitationManager.RejectedReason.IN_OTHER_CONFERENCE -> InvitationRejectedReason.BUSY
            }
        )
    }
}
