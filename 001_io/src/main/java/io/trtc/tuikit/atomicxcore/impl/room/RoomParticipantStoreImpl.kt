/*
 * Implements the participant store on top of the shared TUIRoomEngine instance. Role changes,
 * kicks, name cards, device and message controls and metadata writes are forwarded to the engine,
 * with each completion wrapped in CompletionActionCallback. Engine events reach the store through
 * a RoomEventObserver that is built on this instance and registered during construction.
 * Participant data lives in MutableStateFlow fields published read-only as roomParticipantState.
 * Device open requests and invitations go through DeviceRequestManager, whose maps keep the
 * request IDs needed later to cancel or answer them, and which receives the two pending-list
 * flows. updateDeviceStatus writes a participant's device status into the participant list and the
 * camera or screen-share flows.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo
import io.trtc.tuikit.atomicxcore.api.room.DeviceRequestInfo
import io.trtc.tuikit.atomicxcore.api.room.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantState
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.impl.common.CompletionActionCallback
import io.trtc.tuikit.atomicxcore.impl.common.WeakListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.room.log.TuikitLogSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Internal implementation of RoomParticipantStore
 */
internal class RoomParticipantStoreImpl(roomID: String) : RoomParticipantStore(),
    RoomParticipantStoreInternal {

    /**
     * Every store instance talks to the same engine singleton, so its observer and calls share
     * engine state with any other user of it.
     */
    internal val engine: TUIRoomEngine = TUIRoomEngine.sharedInstance()
    internal val participantList = MutableStateFlow<List<RoomParticipant>>(emptyList())
    /**
     * Backs the participantListCursor field of roomParticipantState.
     */
    internal val activeSpeakerId = MutableStateFlow("")
    internal val cameraParticipants = MutableStateFlow<List<RoomParticipant>>(emptyList())
    internal val screenShareParticipant = MutableStateFlow(RoomParticipant())
    /**
     * Private so that only this class and DeviceRequestManager, which receives it and
     * pendingInvitations at construction, can write it.
     */
    private val pendingApplications = MutableStateFlow<List<DeviceRequestInfo>>(emptyList())
    private val pendingInvitations = MutableStateFlow<List<DeviceRequestInfo>>(emptyList())
    /**
     * Backs the speakingUsers field of roomParticipantState.
     */
    internal val userDeviceRequests = MutableStateFlow<Map<String, Int>>(linkedMapOf())
    /**
     * Backs the networkQualities field of roomParticipantState.
     */
    internal val userInvitations = MutableStateFlow<Map<String, NetworkInfo>>(linkedMapOf())
    internal val currentParticipant = MutableStateFlow<RoomParticipant>(RoomParticipant())

    internal val logger = TuikitLogSender("RoomParticipantStoreImpl")
    /**
     * Work launched in this scope runs on the Android main thread.
     */
    internal val scope = CoroutineScope(Dispatchers.Main)

    override val roomParticipantState: RoomParticipantState


    internal val eventHelper = RoomOwner()
    internal val listenerRegistry = WeakListenerRegistry<RoomParticipantListener>()

    init {
        // Each flow is exposed through asStateFlow, so holders of roomParticipantState can collect
        // values but cannot emit them.
        roomParticipantState = RoomParticipantState(
            participantList = participantList.asStateFlow(),
            participantListCursor = activeSpeakerId.asStateFlow(),
            participantListWithVideo = cameraParticipants.asStateFlow(),
            participantWithScreen = screenShareParticipant.asStateFlow(),
            pendingDeviceApplications = pendingApplications.asStateFlow(),
            pendingDeviceInvitations = pendingInvitations.asStateFlow(),
            speakingUsers = userDeviceRequests.asStateFlow(),
            networkQualities = userInvitations.asStateFlow(),
            localParticipant = currentParticipant.asStateFlow()
        )
    }

    /**
     * Receives this store so engine events can write into the flows above.
     */
    internal val engineListener = RoomEventObserver(this)

    internal val requestStore = DeviceRequestManager(pendingApplications, pendingInvitations)

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so this block must
     * stay below engineListener; placed above it, a not-yet-initialised observer would be
     * registered.
     */
    init {
        engine.addObserver(engineListener)
    }

    override fun addRoomParticipantListener(listener: RoomParticipantListener?) {
        listenerRegistry.addListener(listener)
    }

    override fun removeRoomParticipantListener(listener: RoomParticipantListener?) {
        listenerRegistry.removeListener(listener)
    }

    override fun getParticipantList(cursor: String?, completion: ListResultCompletionHandler<RoomParticipant>?) {
        // The cursor is parsed as a sequence number: null, an empty string or non-numeric text
        // such as "abc" all fall back to 0, while "25" requests from 25.
        val nextSequence = cursor?.toLongOrNull() ?: 0L
        // UserListCallback gets the raw cursor string and this store, so results can be written
        // back into the flows.
        engine.getUserList(nextSequence, UserListCallback(cursor, this, completion))
    }

    override fun transferOwner(userID: String, completion: CompletionHandler?) {
        // transferOwner, setAdmin and revokeAdmin differ only in the role passed to
        // changeUserRole.
        engine.changeUserRole(userID, TUIRoomDefine.Role.ROOM_OWNER,
            CompletionActionCallback(completion))
    }

    override fun setAdmin(userID: String, completion: CompletionHandler?) {
        engine.changeUserRole(userID, TUIRoomDefine.Role.MANAGER,
            CompletionActionCallback(completion))
    }

    override fun revokeAdmin(userID: String, completion: CompletionHandler?) {
        engine.changeUserRole(userID, TUIRoomDefine.Role.GENERAL_USER,
            CompletionActionCallback(completion))
    }

    override fun kickParticipant(userID: String, completion: CompletionHandler?) {
        engine.kickRemoteUserOutOfRoom(userID, CompletionActionCallback(completion))
    }

    override fun updateParticipantNameCard(
        userID: String, nameCard: String, completion: CompletionHandler?
    ) {
        engine.changeUserNameCard(userID, nameCard, CompletionActionCallback(completion))
    }

    override fun closeParticipantDevice(
        userID: String, device: DeviceType, completion: CompletionHandler?
    ) {
        // RoomConverters.toMediaDevice maps the kit's DeviceType to the engine's device enum here
        // and in the other device calls.
        engine.closeRemoteDeviceByAdmin(
            userID, RoomConverters.toMediaDevice(device), CompletionActionCallback(completion)
        )
    }

    override fun muteParticipantMessage(
        userID: String, mute: Boolean, completion: CompletionHandler?
    ) {
        engine.disableSendingMessageByAdmin(userID, mute, CompletionActionCallback(completion))
    }

    override fun disableAllDevices(
        device: DeviceType, disable: Boolean, completion: CompletionHandler?
    ) {
        engine.disableDeviceForAllUserByAdmin(
            RoomConverters.toMediaDevice(device), disable, CompletionActionCallback(completion)
        )
    }

    override fun disableAllMessages(disable: Boolean, completion: CompletionHandler?) {
        engine.disableSendingMessageForAllUser(disable, CompletionActionCallback(completion))
    }

    override fun updateParticipantMetaData(
        userID: String, metaData: HashMap<String, ByteArray>, completion: CompletionHandler?
    ) {
        engine.setCustomInfoForUser(
            userID, metaData, CompletionActionCallback(completion)
        )
    }

    override fun requestToOpenDevice(
        deviceType: DeviceType, timeout: Int, completion: CompletionHandler?
    ) {
        // The non-null assertion throws if the engine returns no request object.
        val requestId = engine.applyToAdminToOpenLocalDevice(
            RoomConverters.toMediaDevice(deviceType), timeout,
            DeviceRequestCallback(this, deviceType, completion)
        )!!

        // The request is stored under its device type so that cancelOpenDeviceRequest can find it
        // without the caller passing an ID.
        requestStore.cachedRequests[deviceType] = requestId
    }

    override fun cancelOpenDeviceRequest(deviceType: DeviceType, completion: CompletionHandler?) {
        // With no stored request, the failure is reported with the engine's FAILED code and the
        // engine is never called.
        val requestId = requestStore.cachedRequests[deviceType]
        if (requestId == null) {
            logger.sendLog(1, "No device application is requesting")
            completion?.onFailure(
                TUICommonDefine.Error.FAILED.value, "No device application is requesting"
            )
            return
        }

        engine.cancelRequest(
            requestId.requestId,
            CompletionActionCallback(completion, DeviceUnregisterAction(this, deviceType))
        )
    }

    override fun approveOpenDeviceRequest(
        deviceType: DeviceType, userID: String, completion: CompletionHandler?
    ) {
        respondToOpenDeviceRequest(completion, deviceType, userID, true)
    }

    override fun rejectOpenDeviceRequest(
        deviceType: DeviceType, userID: String, completion: CompletionHandler?
    ) {
        respondToOpenDeviceRequest(completion, deviceType, userID, false)
    }

    override fun inviteToOpenDevice(
        userID: String, deviceType: DeviceType, timeout: Int, completion: CompletionHandler?
    ) {
        // The non-null assertion throws if the engine returns no request object.
        val requestId = engine.openRemoteDeviceByAdmin(
            userID, RoomConverters.toMediaDevice(deviceType), timeout,
            DeviceInvitationCallback(this, deviceType, completion, userID)
        )!!

        // Invitations are tracked per user, then per device. For example, if user "u1" already has
        // a CAMERA invitation, inviting MICROPHONE yields both entries, while inviting CAMERA
        // again replaces the camera entry.
        val userRequests = requestStore.invitationsByUser[userID]
            ?: UserDeviceRequests(userID, emptyMap())
        val userDeviceRequestsInner = userRequests.deviceRequests.toMutableMap()
        userDeviceRequestsInner[deviceType] = requestId
        // A new UserDeviceRequests is stored rather than changing the old one's map in place.
        requestStore.invitationsByUser[userID] =
            UserDeviceRequests(userRequests.userId, userDeviceRequestsInner)

        // The pending list is rebuilt from the map, so a repeated invitation appears once.
        pendingInvitations.value = requestStore.pendingFrom(requestStore.invitationsByUser)
    }

    override fun cancelOpenDeviceInvitation(
        userID: String, deviceType: DeviceType, completion: CompletionHandler?
    ) {
        // Looks up the invitation by device type and user; a miss fails with FAILED before any
        // engine call.
        val requestId = requestStore.getInvitation(deviceType, userID)
        if (requestId == null) {
            logger.sendLog(1, "No invitation is sent")
            completion?.onFailure(TUICommonDefine.Error.FAILED.value, "No invitation is sent")
            return
        }

        engine.cancelRequest(
            requestId.requestId,
            CompletionActionCallback(
                completion, DeviceStateSetter(
                    this, userID, deviceType
                )
            )
        )
    }

    override fun acceptOpenDeviceInvitation(
        userID: String, deviceType: DeviceType, completion: CompletionHandler?
    ) {
        // Accept and decline share one helper and differ only in the approve flag sent to the
        // engine.
        respondToOpenDeviceInvitation(completion, deviceType, userID, true)
    }

    override fun declineOpenDeviceInvitation(
        userID: String, deviceType: DeviceType, completion: CompletionHandler?
    ) {
        respondToOpenDeviceInvitation(completion, deviceType, userID, false)
    }

    private fun respondToOpenDeviceRequest(
        completion: CompletionHandler?, deviceType: DeviceType, userID: String, approve: Boolean
    ) {
        // Applications are looked up first by user, then by device; a missing user or device gives
        // the same failure.
        val userRequests = requestStore.applicationsByUser[userID]
        val requestId = userRequests?.deviceRequests?.get(deviceType)
        if (requestId == null) {
            logger.sendLog(1, "Not receiving requests")
            completion?.onFailure(TUICommonDefine.Error.FAILED.value, "Not receiving requests")
            return
        }

        engine.responseRemoteRequest(
            requestId.requestId, approve, CompletionActionCallback(
                completion, DeviceRequestAction(
                    this, deviceType, requestId
                )
            )
        )
    }

    private fun respondToOpenDeviceInvitation(
        completion: CompletionHandler?, deviceType: DeviceType, userID: String, approve: Boolean
    ) {
        // Invitations received by this user are looked up in requestsByUser, first by the inviting
        // user, then by device.
        val userRequests = requestStore.requestsByUser[userID]
        val requestId = userRequests?.deviceRequests?.get(deviceType)
        if (requestId == null) {
            logger.sendLog(1, "Not receiving invitations")
            completion?.onFailure(TUICommonDefine.Error.FAILED.value, "Not receiving invitations")
            return
        }

        engine.responseRemoteRequest(
            requestId.requestId, approve, CompletionActionCallback(
                completion, DeviceRequestRemoveAction(
                    this, userID, deviceType
                )
            )
        )
    }

    /**
     * Updates a participant's device status and publishes it to the state flows
     */
    internal fun updateDeviceStatus(
        userId: String, deviceType: DeviceType, on: Boolean
    ) {
        val newDeviceStatus = if (on) DeviceStatus.ON else DeviceStatus.OFF

        // Try to find existing participant
        var participant = if (!userId.isNullOrEmpty()) {
            participantList.value.firstOrNull { roomParticipant -> roomParticipant.roomUser.userID == userId }
        } else null

        // An unknown user gets a new participant carrying only the ID; a known one is copied, so
        // the object held in the current list is not changed before the new list is published.
        if (participant == null) {
            participant = RoomParticipant()
            participant.roomUser.userID = userId
        } else {
            participant = participant.copy()
        }

        when (deviceType) {
            DeviceType.MICROPHONE -> participant.microphoneStatus = newDeviceStatus
            DeviceType.CAMERA -> {
                participant.cameraStatus = newDeviceStatus
                // The camera list is upserted with userID as the key for both ON and OFF, so
                // turning a camera off updates the entry rather than removing it.
                cameraParticipants.upsertByKey(participant) { participant -> participant.roomUser.userID }
            }

            DeviceType.SCREEN_SHARE -> {
                participant.screenShareStatus = newDeviceStatus
                // The screen-share flow is replaced with this participant whether sharing was
                // turned on or off.
                screenShareParticipant.update { participant }
            }
        }

        // Every call ends by upserting into participantList, so a status change for an unknown
        // user also adds that user to the list.
        participantList.upsertByKey(participant) { participant -> participant.roomUser.userID }
    }
}
