/*
 * Adapts the engine's invitation-list callback to the kit's list completion handler. On success,
 * each engine invitation is converted into a RoomInvitation for the room ID given at construction.
 * The whole list is then passed on together with the result's cursor. On error, the engine's error
 * code and message are forwarded instead, and a null handler silently drops both outcomes.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import io.trtc.tuikit.atomicxcore.api.room.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomInvitation
import io.trtc.tuikit.atomicxcore.api.room.RoomInvitationStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus

internal class InvitationListCallback(
    val roomId: String, val handler: ListResultCompletionHandler<RoomInvitation>?
) : TUIConferenceInvitationManager.GetInvitationListCallback {
    override fun onSuccess(result: TUIConferenceInvitationManager.InvitationListResult) {
        val invites = mutableListOf<RoomInvitation>()
        result.invitationList.forEach { invi ->
            val room = RoomInfo(roomID = roomId, roomStatus = RoomStatus.RUNNING)
            val inviter = RoomConverters.toRoomUser(invi.inviter)
            val invitee = RoomConverters.toRoomUser(invi.invitee)
            // Only PENDING, TIMEOUT and REJECTED have direct counterparts; every other engine
            // status, including any added later, becomes NONE.
            val status = when (invi.status) {
                TUIConferenceInvitationManager.InvitationStatus.PENDING -> RoomInvitationStatus.PENDING
                TUIConferenceInvitationManager.InvitationStatus.TIMEOUT -> RoomInvitationStatus.TIMEOUT
                TUIConferenceInvitationManager.InvitationStatus.REJECTED -> RoomInvitationStatus.REJECTED
                else -> RoomInvitationStatus.NONE
            }
            val invitation = RoomInvitation(room, inviter, invitee, status)
            invites.add(invitation)
        }
        // The cursor is passed through untouched for the caller's next page request.
        handler?.onSuccess(invites, result.cursor)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        // The numeric value of the engine error enum becomes the failure code.
        handler?.onFailure(error.value, message)
    }
}
