/*
 * Base class for participant event callbacks where every method is an open no-op, so a subclass
 * overrides only the events it needs. Events cover joins and leaves, owner and admin changes,
 * being kicked, and device or message restrictions, plus two parallel sets of DeviceRequestInfo
 * callbacks, one for requests and one for invitations.
 */
package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

abstract class RoomParticipantListener {

    open fun onParticipantJoined(participant: RoomUser) {}
    open fun onParticipantLeft(participant: RoomUser) {}
    open fun onOwnerChanged(newOwner: RoomUser) {}
    open fun onAdminSet(userInfo: RoomUser) {}
    open fun onAdminRevoked(userInfo: RoomUser) {}
    open fun onKickedFromRoom(reason: KickedOutOfRoomReason, message: String) {}
    open fun onParticipantDeviceClosed(device: DeviceType, operator: RoomUser) {}
    open fun onParticipantMessageMuted(participant: RoomUser, muted: Boolean, operator: RoomUser) {}
    /**
     * The disable flag tells whether the device type was disabled or re-enabled for everyone, and
     * operator is the user who made the change.
     */
    open fun onAllDevicesDisabled(device: DeviceType, disable: Boolean, operator: RoomUser) {}
    open fun onAllMessagesDisabled(disable: Boolean, operator: RoomUser) {}
    open fun onDeviceRequestReceived(request: DeviceRequestInfo) {}
    open fun onDeviceRequestCancelled(request: DeviceRequestInfo) {}
    open fun onDeviceRequestTimeout(request: DeviceRequestInfo) {}

    /**
     * Request outcomes that carry an operator name the user who approved, rejected or processed
     * the request, while the cancel and timeout callbacks receive only the request.
     */
    open fun onDeviceRequestApproved(request: DeviceRequestInfo, operator: RoomUser) {}
    open fun onDeviceRequestRejected(request: DeviceRequestInfo, operator: RoomUser) {}
    open fun onDeviceRequestProcessed(request: DeviceRequestInfo, operator: RoomUser) {}

    open fun onDeviceInvitationReceived(invitation: DeviceRequestInfo) {}
    open fun onDeviceInvitationCancelled(invitation: DeviceRequestInfo) {}
    open fun onDeviceInvitationTimeout(invitation: DeviceRequestInfo) {}
    open fun onDeviceInvitationAccepted(invitation: DeviceRequestInfo, operator: RoomUser) {}
    open fun onDeviceInvitationDeclined(invitation: DeviceRequestInfo, operator: RoomUser) {}
}
