/*
 * Translates between the room engine's TUIRoomDefine and conference-extension types and the
 * module's own room API models, in both directions. Incoming user, request, room and invitation
 * objects are copied field by field into RoomUser, RoomParticipant, DeviceRequestInfo, RoomInfo
 * and RoomInvitation. Schedule options and device types are turned into engine objects for
 * outgoing calls. toRoomInfo is the common base: toScheduledRoomInfo and toRoomInvitation build on
 * it, and toRoomUser is reused for both invitation parties. The object holds no state, so its
 * functions can be called in any order.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.DeviceRequestInfo
import io.trtc.tuikit.atomicxcore.api.room.ParticipantRole
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomInvitation
import io.trtc.tuikit.atomicxcore.api.room.RoomInvitationStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import io.trtc.tuikit.atomicxcore.api.room.ScheduleRoomOptions

internal object RoomConverters {
    /**
     * Each stream flag becomes a device status on its own, so a user with audio but no video gets
     * microphone ON and camera OFF. The role goes through the private toParticipantRole mapping,
     * and roomCustomInfo is passed on unchanged as metaData.
     */
    fun toRoomParticipant(userInfo: TUIRoomDefine.UserInfo): RoomParticipant {
        return RoomParticipant(
            roomUser = RoomUser(
                userID = userInfo.userId,
                userName = userInfo.userName,
                avatarURL = userInfo.avatarUrl
            ),
            nameCard = userInfo.nameCard,
            role = userInfo.userRole.toParticipantRole(),
            microphoneStatus = if (userInfo.hasAudioStream) DeviceStatus.ON else DeviceStatus.OFF,
            screenShareStatus = if (userInfo.hasScreenStream) DeviceStatus.ON else DeviceStatus.OFF,
            cameraStatus = if (userInfo.hasVideoStream) DeviceStatus.ON else DeviceStatus.OFF,
            isMessageDisabled = userInfo.isMessageDisabled,
            metaData = userInfo.roomCustomInfo
        )
    }

    /**
     * Keeps only the sender's identity from a request; its action, content and timestamp are
     * dropped.
     */
    fun toRoomUserFromRequest(request: TUIRoomDefine.Request): RoomUser {
        return RoomUser(
            userID = request.userId,
            userName = request.userName,
            avatarURL = request.avatarUrl
        )
    }

    fun toRoomUser(userInfo: TUIRoomDefine.UserInfo): RoomUser {
        return RoomUser(
            userID = userInfo.userId,
            userName = userInfo.userName,
            avatarURL = userInfo.avatarUrl
        )
    }

    /**
     * Builds the request as seen from the user who sent it, so every sender field comes from the
     * request itself.
     */
    fun toDeviceRequestInfo(request: TUIRoomDefine.Request): DeviceRequestInfo {
        // Remote-open and apply-to-admin actions for the same device map to one DeviceType, so
        // REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA gives CAMERA. Every action not listed falls
        // through to MICROPHONE.
        val deviceType = when (request.requestAction) {
            TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA,
            TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA -> DeviceType.CAMERA

            TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_MICROPHONE,
            TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE -> DeviceType.MICROPHONE

            TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_SCREEN_SHARE -> DeviceType.SCREEN_SHARE
            else -> DeviceType.MICROPHONE
        }
        return DeviceRequestInfo(
            timestamp = request.timestamp,
            senderUserID = request.userId,
            senderUserName = request.userName,
            senderAvatarURL = request.avatarUrl,
            senderNameCard = request.nameCard,
            content = request.content,
            device = deviceType
        )
    }

    /**
     * Uses the same device mapping as toDeviceRequestInfo, but the sender's ID, name, avatar and
     * name card come from the given roomOwner instead of the request; only timestamp and content
     * still come from the request.
     */
    fun toOwnerDeviceRequestInfo(request: TUIRoomDefine.Request, roomOwner: RoomOwner): DeviceRequestInfo {
        // The !! makes a null requestAction throw NullPointerException here instead of reaching
        // the MICROPHONE default.
        val deviceType = when (request.requestAction!!) {
            TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA,
            TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA -> DeviceType.CAMERA

            TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_MICROPHONE,
            TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE -> DeviceType.MICROPHONE

            TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_SCREEN_SHARE -> DeviceType.SCREEN_SHARE
            else -> DeviceType.MICROPHONE
        }
        return DeviceRequestInfo(
            timestamp = request.timestamp,
            senderUserID = roomOwner.roomUser.userID,
            senderUserName = roomOwner.roomUser.userName,
            senderAvatarURL = roomOwner.roomUser.avatarURL,
            senderNameCard = roomOwner.nameCard,
            content = request.content,
            device = deviceType
        )
    }

    /**
     * The when lists every DeviceType with no else, so adding a new DeviceType will not compile
     * until it is mapped here.
     */
    fun toMediaDevice(deviceType: DeviceType): TUIRoomDefine.MediaDevice {
        return when (deviceType) {
            DeviceType.MICROPHONE -> TUIRoomDefine.MediaDevice.MICROPHONE
            DeviceType.CAMERA -> TUIRoomDefine.MediaDevice.CAMERA
            DeviceType.SCREEN_SHARE -> TUIRoomDefine.MediaDevice.SCREEN_SHARING
        }
    }

    /**
     * Covers the three engine roles with no fallback; MANAGER is exposed as ADMIN.
     */
    private fun TUIRoomDefine.Role.toParticipantRole(): ParticipantRole {
        return when (this) {
            TUIRoomDefine.Role.ROOM_OWNER -> ParticipantRole.OWNER
            TUIRoomDefine.Role.MANAGER -> ParticipantRole.ADMIN
            TUIRoomDefine.Role.GENERAL_USER -> ParticipantRole.GENERAL_USER
        }
    }

    /**
     * Only the name, the password and the four disable-for-all flags are copied onto a fresh
     * engine RoomInfo; its other fields keep whatever the engine constructor sets.
     */
    fun toConferenceInfo(roomID: String, options: ScheduleRoomOptions): TUIConferenceListManager.ConferenceInfo {
        val roomInfo = TUIRoomDefine.RoomInfo().apply {
            this.roomId = roomID
            this.name = options.roomName
            this.password = options.password
            this.isMicrophoneDisableForAllUser = options.isAllMicrophoneDisabled
            this.isCameraDisableForAllUser = options.isAllCameraDisabled
            this.isScreenShareDisableForAllUser = options.isAllScreenShareDisabled
            this.isMessageDisableForAllUser = options.isAllMessageDisabled
        }
        // The schedule times, the reminder and the attendee list go on the conference object,
        // which carries the room settings through basicRoomInfo.
        return TUIConferenceListManager.ConferenceInfo().apply {
            this.scheduleStartTime = options.scheduleStartTime
            this.scheduleEndTime = options.scheduleEndTime
            this.reminderSecondsBeforeStart = options.reminderSecondsBeforeStart
            this.scheduleAttendees = options.scheduleAttendees
            this.basicRoomInfo = roomInfo
        }
    }

    /**
     * Reuses toRoomInfo for the embedded basicRoomInfo and then overlays the three schedule fields
     * with copy, leaving everything else as toRoomInfo set it.
     */
    fun toScheduledRoomInfo(roomStatus: RoomStatus, conferenceInfo: TUIConferenceListManager.ConferenceInfo): RoomInfo {
        return toRoomInfo(roomStatus, conferenceInfo.basicRoomInfo).copy(
            scheduledStartTime = conferenceInfo.scheduleStartTime,
            scheduledEndTime = conferenceInfo.scheduleEndTime,
            startReminderInSeconds = conferenceInfo.reminderSecondsBeforeStart
        )
    }

    /**
     * The owner's ID, name and avatar are gathered into one RoomUser, and memberCount becomes
     * participantCount. roomStatus is not read from the engine object but supplied by the caller.
     */
    fun toRoomInfo(roomStatus: RoomStatus, roomInfo: TUIRoomDefine.RoomInfo): RoomInfo {
        return RoomInfo(
            roomID = roomInfo.roomId,
            roomName = roomInfo.name,
            roomOwner = RoomUser(
                userID = roomInfo.ownerId,
                userName = roomInfo.ownerName,
                avatarURL = roomInfo.ownerAvatarUrl
            ),
            participantCount = roomInfo.memberCount,
            createTime = roomInfo.createTime,
            roomStatus = roomStatus,
            isAllMicrophoneDisabled = roomInfo.isMicrophoneDisableForAllUser,
            password = roomInfo.password,
            isAllCameraDisabled = roomInfo.isCameraDisableForAllUser,
            isAllMessageDisabled = roomInfo.isMessageDisableForAllUser,
            isAllScreenShareDisabled = roomInfo.isScreenShareDisableForAllUser
        )
    }

    /**
     * The room is always reported as RUNNING, whatever its actual state, and both the inviter and
     * the invitee go through toRoomUser.
     */
    fun toRoomInvitation(rooInfo: TUIRoomDefine.RoomInfo, invitation: TUIConferenceInvitationManager.Invitation): RoomInvitation {
        return RoomInvitation(
            roomInfo = toRoomInfo(RoomStatus.RUNNING, rooInfo),
            inviter = toRoomUser(invitation.inviter),
            invitee = toRoomUser(invitation.invitee),
            status = when (invitation.status!!) {
                // Only PENDING, TIMEOUT and REJECTED have counterparts, and any other engine
                // status maps to NONE. A null status throws because of the !! on the when subject.
                TUIConferenceInvitationManager.InvitationStatus.PENDING -> RoomInvitationStatus.PENDING
                TUIConferenceInvitationManager.InvitationStatus.TIMEOUT -> RoomInvitationStatus.TIMEOUT
                TUIConferenceInvitationManager.InvitationStatus.REJECTED -> RoomInvitationStatus.REJECTED
                else -> RoomInvitationStatus.NONE
            }
        )
    }
}
