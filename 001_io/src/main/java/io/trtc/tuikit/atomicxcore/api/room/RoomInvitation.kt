package io.trtc.tuikit.atomicxcore.api.room

/**
 * Fields are var, so a shared instance can change after creation. Status defaults to NONE.
 */
data class RoomInvitation(
    /** Room information */
    var roomInfo: RoomInfo = RoomInfo(),

    /** User who sends the invitation */
    var inviter: RoomUser = RoomUser(),

    /** User who receives the invitation */
    var invitee: RoomUser = RoomUser(),

    /** Invitation status */
    var status: RoomInvitationStatus = RoomInvitationStatus.NONE
)
