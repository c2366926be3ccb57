/*
 * Implements RoomListStore on top of the shared TUIRoomEngine and its conference-list and
 * conference-invitation extensions, with a shared instance created lazily through the companion.
 * Most public methods translate their arguments into one engine call and hand the engine result to
 * a callback object that adapts it to the caller's handler, so results arrive asynchronously. Room
 * state lives in three MutableStateFlows that callers see read-only through roomListState; the
 * observers registered in init receive the store itself, and reset() puts the flows back to their
 * defaults. Paged queries share one page size and pass the caller's cursor straight through.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager.ConferenceStatus
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.CallUserToRoomCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.InvitationRejectedReason
import io.trtc.tuikit.atomicxcore.api.room.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomInvitation
import io.trtc.tuikit.atomicxcore.api.room.RoomListListener
import io.trtc.tuikit.atomicxcore.api.room.RoomListState
import io.trtc.tuikit.atomicxcore.api.room.RoomListStore
import io.trtc.tuikit.atomicxcore.api.room.RoomOptions
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import io.trtc.tuikit.atomicxcore.api.room.ScheduleRoomOptions
import io.trtc.tuikit.atomicxcore.impl.common.CompletionActionCallback
import io.trtc.tuikit.atomicxcore.impl.common.WeakListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.live.LiveEventListener
import io.trtc.tuikit.atomicxcore.impl.room.log.TuikitLogSender

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class RoomListStoreImpl : RoomListStore() {

    /**
     * Holds a list of RoomInfo; reset() empties it, and outside code reads it only through
     * roomListState.
     */
    internal val participants = MutableStateFlow<List<RoomInfo>>(emptyList())
    /**
     * Starts as an empty string, and reset() sets it back to one.
     */
    internal val currentRoomId = MutableStateFlow("")
    internal val roomInfo = MutableStateFlow(RoomInfo())

    internal val logger = TuikitLogSender("RoomListStoreImpl")
    /**
     * Page size for the three paged queries (scheduled rooms, attendees, pending invitations), so
     * each request asks the engine for 20 items.
     */
    private val pageSize = 20

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the first access from any thread builds the
         * shared store once and later accesses return that same object.
         */
        val instanceLazy = lazy { RoomListStoreImpl() }
    }

    private val roomEngine = TUIRoomEngine.sharedInstance()
    /**
     * The as casts make construction fail if getExtension returns something other than the
     * expected manager type.
     */
    private val conferenceListManager: TUIConferenceListManager =
        roomEngine.getExtension(TUICommonDefine.ExtensionType.CONFERENCE_LIST_MANAGER) as TUIConferenceListManager
    private val invitationManager: TUIConferenceInvitationManager =
        roomEngine.getExtension(TUICommonDefine.ExtensionType.CONFERENCE_INVITATION_MANAGER) as TUIConferenceInvitationManager
    internal val listenerRegistry = WeakListenerRegistry<RoomListListener>()

    /**
     * asStateFlow wraps each flow read-only, so only this store can change the values that
     * listeners of roomListState observe.
     */
    override val roomListState = RoomListState(
        participants.asStateFlow(),
        currentRoomId.asStateFlow(),
        roomInfo.asStateFlow()
    )

    /**
     * Runs after every property above is initialized, because Kotlin initializes members in
     * declaration order, so the observers given this can already use the engine, managers and
     * registry.
     */
    init {
        roomEngine.addObserver(RoomInfoEventObserver(this))

        conferenceListManager.addObserver(ConferenceListObserver(this))
        invitationManager.addObserver(RoomInvitationObserver(this))
    }

    /**
     * Both methods only forward to listenerRegistry; how a null or duplicate listener is treated
     * is up to the registry.
     */
    override fun addRoomListListener(listener: RoomListListener?) {
        listenerRegistry.addListener(listener)
    }

    override fun removeRoomListListener(listener: RoomListListener?) {
        listenerRegistry.removeListener(listener)
    }

    override fun getScheduledRoomList(cursor: String?, handler: ListResultCompletionHandler<RoomInfo>?) {
        // Restricts the list to NOT_STARTED and RUNNING conferences; the callback also gets the
        // cursor and this store, along with the handler.
        conferenceListManager.fetchScheduledConferenceList(
            listOf(ConferenceStatus.NOT_STARTED, ConferenceStatus.RUNNING),
            cursor,
            pageSize,
            ScheduledRoomListCallback(cursor, this, handler)
        )
    }

    override fun getScheduledAttendees(
        roomID: String,
        cursor: String?,
        handler: ListResultCompletionHandler<RoomUser>?
    ) {
        // Unlike the room list, the attendee callback is given the roomID, so results stay tied to
        // the room they were fetched for.
        conferenceListManager.fetchAttendeeList(
            roomID,
            cursor,
            pageSize,
            ScheduledAttendeesCallback(roomID, this, handler)
        )
    }

    override fun scheduleRoom(
        roomID: String,
        options: ScheduleRoomOptions,
        handler: CompletionHandler?
    ) {
        // RoomConverters builds the engine conference info from the ID and options;
        // CompletionActionCallback passes the engine outcome on to handler, which may be null.
        conferenceListManager.scheduleConference(
            RoomConverters.toConferenceInfo(roomID, options),
            CompletionActionCallback(handler)
        )
    }

    override fun updateScheduledRoom(
        roomID: String,
        options: ScheduleRoomOptions,
        modifyFlagList: List<ScheduleRoomOptions.ModifyFlag>,
        handler: CompletionHandler?
    ) {
        val conferenceInfo = RoomConverters.toConferenceInfo(roomID, options)
        // Only ROOM_NAME, SCHEDULE_START_TIME and SCHEDULE_END_TIME are translated, and the output
        // keeps that fixed order whatever the input order, with duplicates collapsed:
        // [SCHEDULE_END_TIME, ROOM_NAME, ROOM_NAME] becomes [ROOM_NAME, SCHEDULE_END_TIME].
        val flags = mutableListOf<TUIConferenceListManager.ConferenceModifyFlag>()
        if (modifyFlagList.contains(ScheduleRoomOptions.ModifyFlag.ROOM_NAME)) {
            flags.add(TUIConferenceListManager.ConferenceModifyFlag.ROOM_NAME)
        }
        if (modifyFlagList.contains(ScheduleRoomOptions.ModifyFlag.SCHEDULE_START_TIME)) {
            flags.add(TUIConferenceListManager.ConferenceModifyFlag.SCHEDULE_START_TIME)
        }
        if (modifyFlagList.contains(ScheduleRoomOptions.ModifyFlag.SCHEDULE_END_TIME)) {
            flags.add(TUIConferenceListManager.ConferenceModifyFlag.SCHEDULE_END_TIME)
        }
        // An empty modifyFlagList still reaches the engine, with an empty flag list.
        conferenceListManager.updateConferenceInfo(
            conferenceInfo,
            flags,
            CompletionActionCallback(handler)
        )
    }

    override fun addScheduledAttendees(
        roomID: String,
        userIDList: List<String>,
        handler: CompletionHandler?
    ) {
        // Attendee changes and cancellation are thin pass-throughs to the conference-list manager,
        // with the outcome reported through CompletionActionCallback.
        conferenceListManager.addAttendeesByAdmin(
            roomID,
            userIDList,
            CompletionActionCallback(handler)
        )
    }

    override fun removeScheduledAttendees(
        roomID: String,
        userIDList: List<String>,
        handler: CompletionHandler?
    ) {
        conferenceListManager.removeAttendeesByAdmin(
            roomID,
            userIDList,
            CompletionActionCallback(handler)
        )
    }

    override fun cancelScheduledRoom(
        roomID: String,
        handler: CompletionHandler?
    ) {
        conferenceListManager.cancelConference(
            roomID,
            CompletionActionCallback(handler)
        )
    }

    override fun createAndJoinRoom(
        roomID: String,
        options: RoomOptions,
        handler: CompletionHandler?
    ) {
        // This local roomInfo shadows the store's roomInfo flow; the flow is not changed here.
        val roomInfo = TUIRoomDefine.RoomInfo()
        roomInfo.roomId = roomID
        roomInfo.name = options.roomName
        roomInfo.password = options.password
        roomInfo.isMicrophoneDisableForAllUser = options.isAllMicrophoneDisabled
        roomInfo.isCameraDisableForAllUser = options.isAllCameraDisabled
        roomInfo.isScreenShareDisableForAllUser = options.isAllScreenShareDisabled
        roomInfo.isMessageDisableForAllUser = options.isAllMessageDisabled
        // Only creation is requested here; CreateRoomCallback receives the store, roomID and the
        // original options, so whatever follows a successful create is decided there.
        roomEngine.createRoom(roomInfo, CreateRoomCallback(this, roomID, options, handler))
    }

    override fun joinRoom(
        roomID: String,
        password: String,
        handler: CompletionHandler?
    ) {
        val enterRoomOptions = TUIRoomDefine.EnterRoomOptions().apply {
            // Inside apply, this.password is the EnterRoomOptions field and the bare password is
            // the method parameter.
            this.password = password
        }
        // Look up (or create) the store registered for this room, keyed by the store's class name
        val registry = RoomSessionRegistry.instance
        val ownerStore: RoomListStore =
            if (RoomListStore::class.java.name == RoomListStore::class.java.name) {
                // Returns the shared instance from the companion's lazy, creating it if this is
                // the first access.
                instanceLazy.value
            } else {
                val roomStores = registry.sessions.getOrPut(roomID) { ConcurrentHashMap() }
                val storeKey = RoomListStore::class.java.name
                (roomStores[storeKey] ?: run {
                    if (RoomListStore::class.java.name != RoomParticipantStore::class.java.name) {
                        throw Exception("type is not supported")
                    }
                    RoomParticipantStoreImpl(roomID).also { roomStores[storeKey] = it }
                }) as RoomListStore
            }
        (ownerStore as? LiveEventListener)?.onLiveIdChanged(roomID)
        // Enters as a CONFERENCE room; the result goes to JoinRoomCallback together with this
        // store.
        roomEngine.enterRoom(
            roomID,
            TUIRoomDefine.RoomType.CONFERENCE,
            enterRoomOptions,
            JoinRoomCallback(this, handler)
        )
    }

    /**
     * Neither leaveRoom nor endRoom passes a room ID to the engine; each hands its result to a
     * callback that also receives this store.
     */
    override fun leaveRoom(handler: CompletionHandler?) {
        roomEngine.exitRoom(true, LeaveRoomCallback(this, handler))
    }

    override fun endRoom(handler: CompletionHandler?) {
        roomEngine.destroyRoom(EndRoomCallback(this, handler))
    }

    override fun updateRoomInfo(
        roomID: String,
        options: RoomOptions,
        modifyFlagList: List<RoomOptions.ModifyFlag>,
        handler: CompletionHandler?
    ) {
        // Exactly one flag is required. An empty list or one like [ROOM_NAME, PASSWORD] fails with
        // INVALID_PARAMETER before any engine call, and with a null handler the call simply
        // returns.
        if (modifyFlagList.isEmpty()) {
            handler?.onFailure(TUICommonDefine.Error.INVALID_PARAMETER.value, "modifyFlagList is empty")
            return
        }
        if (modifyFlagList.size > 1) {
            handler?.onFailure(TUICommonDefine.Error.INVALID_PARAMETER.value, "only one modification is allowed")
            return
        }
        val modifyFlag = modifyFlagList[0]
        // Each branch reads only the options field that matches the flag; for example,
        // IS_ALL_CAMERA_DISABLED with isAllCameraDisabled = true calls
        // disableDeviceForAllUserByAdmin(CAMERA, true) and ignores the name and password.
        when (modifyFlag) {
            RoomOptions.ModifyFlag.ROOM_NAME -> {
                roomEngine.updateRoomNameByAdmin(
                    options.roomName,
                    CompletionActionCallback(handler)
                )
            }

            RoomOptions.ModifyFlag.PASSWORD -> {
                roomEngine.updateRoomPasswordByAdmin(
                    options.password,
                    CompletionActionCallback(handler)
                )
            }

            RoomOptions.ModifyFlag.IS_ALL_MICROPHONE_DISABLED -> {
                roomEngine.disableDeviceForAllUserByAdmin(
                    TUIRoomDefine.MediaDevice.MICROPHONE,
                    options.isAllMicrophoneDisabled,
                    CompletionActionCallback(handler)
                )
            }

            RoomOptions.ModifyFlag.IS_ALL_CAMERA_DISABLED -> {
                roomEngine.disableDeviceForAllUserByAdmin(
                    TUIRoomDefine.MediaDevice.CAMERA,
                    options.isAllCameraDisabled,
                    CompletionActionCallback(handler)
                )
            }

            RoomOptions.ModifyFlag.IS_ALL_SCREEN_SHARE_DISABLED -> {
                roomEngine.disableDeviceForAllUserByAdmin(
                    TUIRoomDefine.MediaDevice.SCREEN_SHARING,
                    options.isAllScreenShareDisabled,
                    CompletionActionCallback(handler)
                )
            }

            RoomOptions.ModifyFlag.IS_ALL_MESSAGE_DISABLED -> {
                // Messaging uses a separate engine call from the three device switches, but
                // reports through the same CompletionActionCallback.
                roomEngine.disableSendingMessageForAllUser(
                    options.isAllMessageDisabled,
                    CompletionActionCallback(handler)
                )
            }
        }
    }

    override fun callUserToRoom(
        roomID: String,
        userIDList: List<String>,
        timeoutSeconds: Int,
        extraInfo: String?,
        handler: CallUserToRoomCompletionHandler?
    ) {
        // timeoutSeconds and the nullable extraInfo are passed unchanged;
        // InviteUsersCallbackAdapter turns the engine result into the
        // CallUserToRoomCompletionHandler form.
        invitationManager.inviteUsers(
            roomID,
            userIDList,
            timeoutSeconds,
            extraInfo,
            InviteUsersCallbackAdapter(handler)
        )
    }

    override fun cancelCall(
        roomID: String,
        userIDList: List<String>,
        handler: CompletionHandler?
    ) {
        invitationManager.cancelInvitation(
            roomID,
            userIDList,
            CompletionActionCallback(handler)
        )
    }

    override fun getPendingInvitations(
        roomID: String,
        cursor: String?,
        handler: ListResultCompletionHandler<RoomInvitation>?
    ) {
        // Pages pending invitations with the shared page size; InvitationListCallback gets the
        // roomID and handler but not this store.
        invitationManager.getInvitationList(
            roomID,
            cursor,
            pageSize,
            InvitationListCallback(roomID, handler)
        )
    }

    override fun acceptRoomInvitation(
        roomID: String,
        handler: CompletionHandler?
    ) {
        invitationManager.accept(
            roomID,
            CompletionActionCallback(handler)
        )
    }

    override fun rejectRoomInvitation(
        roomID: String,
        reason: InvitationRejectedReason,
        handler: CompletionHandler?
    ) {
        // Maps the public reason to the engine's enum. BUSY maps to IN_OTHER_CONFERENCE.
        val tuiReason = when (reason) {
            // Because this when is used as a value, it must cover every InvitationRejectedReason,
            // so a new reason will not compile until it is mapped here.
            InvitationRejectedReason.REJECTED -> TUIConferenceInvitationManager.RejectedReason.REJECT_TO_ENTER
            InvitationRejectedReason.BUSY -> TUIConferenceInvitationManager.RejectedReason.IN_OTHER_CONFERENCE
        }
        invitationManager.reject(
            roomID,
            tuiReason,
            CompletionActionCallback(handler)
        )
    }

    /**
     * Only the three state flows are reset; registered listeners and the engine observers added in
     * init stay in place.
     */
    override fun reset() {
        logger.sendLog(0, "reset")
        participants.value = emptyList()
        currentRoomId.value = ""
        roomInfo.value = RoomInfo()
    }

    /**
     * Keeps existingList in its order and appends new users whose userID is not already present.
     * Duplicates inside newList itself are kept: existing [a, b] and new [b, c, c] give [a, b, c,
     * c]. The ID set makes each lookup constant time.
     */
    internal fun mergeUniqueUsers(
        existingList: List<RoomUser>,
        newList: List<RoomUser>
    ): List<RoomUser> {
        val existingUserIds = existingList.map { it.userID }.toSet()
        val uniqueNewUsers = newList.filter { it.userID !in existingUserIds }
        return existingList + uniqueNewUsers
    }
}
