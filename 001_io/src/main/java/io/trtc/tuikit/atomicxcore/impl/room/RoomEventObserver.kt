/*
 * Turns room engine callbacks into changes to the participant store and dispatches through its
 * listener registry. Join and leave events keep the participant list, the camera list and the
 * screen share holder consistent. Role changes rewrite the role and announce owner or admin
 * changes. Audio and video state goes through store.updateDeviceStatus; a closed notification
 * fires only when an admin turns off the local user's device. Request callbacks record or remove
 * entries in store.requestStore. Where a handler both changes state and dispatches, the state
 * change comes first, so listeners see the updated store.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.NetworkInfo
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.ChangeReason
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.KickedOutOfRoomReason
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.Request
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.RequestAction
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.Role
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.UserInfo
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.UserInfoModifyFlag
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.VideoStreamType
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.ParticipantRole
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import io.trtc.tuikit.atomicxcore.impl.device.DeviceConverter
import kotlinx.coroutines.flow.update

internal class RoomEventObserver(private val store: RoomParticipantStoreImpl) : TUIRoomObserver() {

    override fun onRemoteUserEnterRoom(roomId: String, userInfo: UserInfo) {
        val participant = RoomConverters.toRoomParticipant(userInfo)
        store.participantList.upsertByKey(participant, ParticipantUserIdExtractor)
        // The local user is detected by comparing against the engine's self info; only then is
        // currentParticipant replaced.
        if (TUIRoomEngine.getSelfInfo().userId == participant.roomUser.userID) {
            store.currentParticipant.update { participant }
        }
        store.listenerRegistry.dispatch(ParticipantJoinedNotifier(userInfo))
    }

    override fun onRemoteUserLeaveRoom(roomId: String, userInfo: UserInfo) {
        val participant = RoomConverters.toRoomParticipant(userInfo)

        // Matches by user ID; a user not in the list leaves it unchanged.
        store.participantList.update { list -> list.filter { it.roomUser.userID != participant.roomUser.userID } }

        // The same user is also dropped from the camera list, so no stale video tile remains.
        store.cameraParticipants.update { list -> list.filter { it.roomUser.userID != participant.roomUser.userID } }

        val current = store.screenShareParticipant.value
        // The screen share holder is reset only if the departing user is the one sharing.
        if (current != null && current.roomUser.userID == participant.roomUser.userID) {
            // The reset uses a default RoomParticipant, not null.
            store.screenShareParticipant.value = RoomParticipant()
        }
        store.listenerRegistry.dispatch(ParticipantLeftNotifier(userInfo))
    }

    override fun onKickedOutOfRoom(roomId: String, reason: KickedOutOfRoomReason, message: String) {
        store.listenerRegistry.dispatch(KickedFromRoomNotifier(reason, message))
    }

    /**
     * The room-wide disable toggles change no state here; each notifier receives the flag and the
     * store.
     */
    override fun onAllUserCameraDisableChanged(roomId: String, muted: Boolean) {
        store.listenerRegistry.dispatch(AllCameraDisabledNotifier(muted, store))
    }

    override fun onAllUserMicrophoneDisableChanged(roomId: String, muted: Boolean) {
        store.listenerRegistry.dispatch(AllMicrophoneDisabledNotifier(muted, store))
    }

    override fun onScreenShareForAllUserDisableChanged(roomId: String, muted: Boolean) {
        store.listenerRegistry.dispatch(ScreenShareDisabledNotifier(muted, store))
    }

    override fun onSendMessageForAllUserDisableChanged(roomId: String, muted: Boolean) {
        store.listenerRegistry.dispatch(AllMessagesDisabledNotifier(muted, store))
    }

    override fun onUserInfoChanged(userInfo: UserInfo, modifyFlags: List<UserInfoModifyFlag>) {
        // Changes without USER_ROLE among the flags are ignored entirely.
        if (modifyFlags.contains(UserInfoModifyFlag.USER_ROLE)) {
            val userID = userInfo.userId
            // An exhaustive when maps each engine role to a participant role.
            val newRole = when (userInfo.userRole) {
                Role.ROOM_OWNER -> ParticipantRole.OWNER
                Role.MANAGER -> ParticipantRole.ADMIN
                Role.GENERAL_USER -> ParticipantRole.GENERAL_USER
            }
            // matched keeps the participants as they were before the update, so their old role can
            // be checked afterwards.
            val matched = mutableListOf<RoomParticipant>()
            store.participantList.update { list ->
                matched.clear()
                list.map { participant ->
                    if (participant.roomUser.userID == userID) {
                        matched.add(participant)
                        participant.copy(role = newRole)
                    } else participant
                }
            }
            matched.forEach { participant ->
                val user = RoomUser().apply {
                    this.userID = participant.roomUser.userID
                    this.userName = participant.roomUser.userName
                    this.avatarURL = participant.roomUser.avatarURL
                }
                // These dispatches run once, after the update has been applied.
                when (newRole) {
                    ParticipantRole.OWNER -> store.listenerRegistry.dispatch(OwnerChangedNotify(user))
                    ParticipantRole.ADMIN -> store.listenerRegistry.dispatch(AdminSetNotify(user))
                    ParticipantRole.GENERAL_USER -> {
                        // A revoke notification needs the old role to be ADMIN; for example, OWNER
                        // becoming GENERAL_USER dispatches nothing.
                        if (participant.role == ParticipantRole.ADMIN) {
                            store.listenerRegistry.dispatch(AdminRevokedNotify(user))
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * A per-user message mute changes no state here and goes to listeners with the store.
     */
    override fun onSendMessageForUserDisableChanged(roomId: String, userId: String, isDisable: Boolean) {
        store.listenerRegistry.dispatch(ParticipantMessageMutedNotifier(userId, isDisable, store))
    }

    override fun onUserVideoStateChanged(
        userId: String,
        streamType: VideoStreamType,
        hasVideo: Boolean,
        reason: ChangeReason,
    ) {
        // The camera stream updates CAMERA status and the screen stream updates SCREEN_SHARE;
        // other stream types are ignored.
        when (streamType) {
            VideoStreamType.CAMERA_STREAM -> {
                store.updateDeviceStatus(userId, DeviceType.CAMERA, hasVideo)
                // CameraClosedNotifier needs all three conditions: video off, the local user, and
                // reason BY_ADMIN. When users turn off their own camera, the status changes but
                // nothing is dispatched.
                if (!hasVideo) {
                    if (TUIRoomEngine.getSelfInfo().userId == userId) {
                        if (reason == ChangeReason.BY_ADMIN) {
                            store.listenerRegistry.dispatch(CameraClosedNotifier(store))
                        }
                    }
                }
            }
            VideoStreamType.SCREEN_STREAM -> {
                store.updateDeviceStatus(userId, DeviceType.SCREEN_SHARE, hasVideo)
            }
            else -> {}
        }
    }

    override fun onUserAudioStateChanged(userId: String, hasAudio: Boolean, reason: ChangeReason) {
        // Status is always updated; the microphone-closed notification follows the same three
        // conditions as the camera case.
        store.updateDeviceStatus(userId, DeviceType.MICROPHONE, hasAudio)
        if (!hasAudio) {
            if (TUIRoomEngine.getSelfInfo().userId == userId) {
                if (reason == ChangeReason.BY_ADMIN) {
                    store.listenerRegistry.dispatch(MicrophoneClosedNotifier(store))
                }
            }
        }
    }

    /**
     * An application from another user to turn on a local device is stored under the requester's
     * userId, which also republishes the pending applications.
     */
    override fun onRequestReceived(request: Request) {
        when (request.requestAction) {
            RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA -> {
                store.requestStore.recordRequest(DeviceType.CAMERA, request)
                store.listenerRegistry.dispatch(DeviceRequestReceivedNotifier(request))
            }
            RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE -> {
                store.requestStore.recordRequest(DeviceType.MICROPHONE, request)
                store.listenerRegistry.dispatch(DeviceRequestReceivedNotifier(request))
            }

            // An invitation for the local user to open a device.
            RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA -> {
                val requestStore = store.requestStore
                val userID = store.eventHelper.roomUser.userID
                // Invitations are kept under the local user's ID.
                val existing = requestStore.requestsByUser[userID] ?: UserDeviceRequests(userID, emptyMap())
                val deviceRequests = existing.deviceRequests.toMutableMap()
                deviceRequests[DeviceType.CAMERA] = request
                // The write goes straight into requestsByUser, bypassing the manager's methods, so
                // neither pending flow changes.
                requestStore.requestsByUser[userID] = UserDeviceRequests(existing.userId, deviceRequests)
                store.listenerRegistry.dispatch(DeviceInvitationReceivedNotifier(request, store))
            }
            RequestAction.REQUEST_TO_OPEN_REMOTE_MICROPHONE -> {
                val requestStore = store.requestStore
                val userID = store.eventHelper.roomUser.userID
                // Invitations are kept under the local user's ID.
                val existing = requestStore.requestsByUser[userID] ?: UserDeviceRequests(userID, emptyMap())
                val deviceRequests = existing.deviceRequests.toMutableMap()
                deviceRequests[DeviceType.MICROPHONE] = request
                requestStore.requestsByUser[userID] = UserDeviceRequests(existing.userId, deviceRequests)
                store.listenerRegistry.dispatch(DeviceInvitationReceivedNotifier(request, store))
            }
            else -> {}
        }
    }

    /**
     * Cancellations remove entries by the same keys that onRequestReceived used to store them.
     */
    override fun onRequestCancelled(request: Request, operateUser: UserInfo) {
        when (request.requestAction) {
            RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA -> {
                store.requestStore.removeApplication(DeviceType.CAMERA, request.userId)
                store.listenerRegistry.dispatch(DeviceRequestCancelledNotifier(request))
            }
            RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE -> {
                store.requestStore.removeApplication(DeviceType.MICROPHONE, request.userId)
                store.listenerRegistry.dispatch(DeviceRequestCancelledNotifier(request))
            }
            RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA -> {
                // Removal uses the local user's ID because that is the key the invitation was
                // stored under.
                store.requestStore.removeRequest(DeviceType.CAMERA, store.eventHelper.roomUser.userID)
                store.listenerRegistry.dispatch(DeviceInvitationCancelledNotifier(request, store))
            }
            RequestAction.REQUEST_TO_OPEN_REMOTE_MICROPHONE -> {
                store.requestStore.removeRequest(DeviceType.MICROPHONE, store.eventHelper.roomUser.userID)
                store.listenerRegistry.dispatch(DeviceInvitationCancelledNotifier(request, store))
            }
            else -> {}
        }
    }

    override fun onRequestProcessed(request: Request, operateUser: UserInfo) {
        // Only application actions are handled when a request is processed; every other action
        // falls to the empty branch.
        when (request.requestAction) {
            RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA -> {
                store.requestStore.removeApplication(DeviceType.CAMERA, request.userId)
                store.listenerRegistry.dispatch(DeviceRequestProcessedNotifier(request, operateUser))
            }
            RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE -> {
                store.requestStore.removeApplication(DeviceType.MICROPHONE, request.userId)
                store.listenerRegistry.dispatch(DeviceRequestProcessedNotifier(request, operateUser))
            }
            else -> {}
        }
    }

    override fun onUserVoiceVolumeChanged(volumeMap: Map<String, Int>) {
        // The whole map held in store.userDeviceRequests is replaced with a mutable copy of the
        // volume map, keyed by user ID.
        store.userDeviceRequests.update { volumeMap.toMutableMap() }
    }

    override fun onUserNetworkQualityChanged(networkMap: Map<String, NetworkInfo>) {
        // Each NetworkInfo is converted by DeviceConverter, and the result replaces the whole map
        // in store.userInvitations.
        store.userInvitations.update {
            networkMap.mapValues { (_, networkInfo) -> DeviceConverter.toNetworkInfo(networkInfo) }.toMutableMap()
        }
    }
}
