package io.trtc.tuikit.atomicxcore.api.room

/**
 * Listener for room list events
 */
abstract class RoomListListener {
    /**
     * Added to ordered room
     * @param roomInfo  Room information
     */
    open fun onAddedToScheduledRoom(roomInfo: RoomInfo) {}

    /**
     * Removed from ordered room
     * @param roomInfo  Room information
     * @param operator User who performed the operation
     */
    open fun onRemovedFromScheduledRoom(roomInfo: RoomInfo, operator: RoomUser) {}

    /**
     * Ordered room cancelled
     * @param roomInfo  Room information
     * @param operator User who performed the operation
     */
    open fun onScheduledRoomCancelled(roomInfo: RoomInfo, operator: RoomUser) {}

    /**
     * Ordered room will start soon
     * @param roomInfo  Room information
     */
    open fun onScheduledRoomStartingSoon(roomInfo: RoomInfo) {}

    /**
     * Room ended
     * @param roomID  Room ID
     * @param reason Reason for room ending
     */
    open fun onRoomEnded(roomID: String, reason: RoomEndedReason) {}

    /**
     * Received invitation
     * @param invitation Invitation details
     */
    open fun onRoomCallReceived(invitation: RoomInvitation) {}

    /**
     * Call canceled
     */
    open fun onRoomCallCancelled(invitation: RoomInvitation) {}

    /**
     * Call timed out
     */
    open fun onRoomCallTimeout(invitation: RoomInvitation) {}

    /**
     * Invitation accepted
     */
    open fun onRoomCallAccepted(invitation: RoomInvitation) {}

    /**
     * Invitation rejected
     * @param invitation Invitation details
     * @param reason Reason for rejection
     */
    open fun onRoomCallRejected(invitation: RoomInvitation, reason: InvitationRejectedReason) {}
}
