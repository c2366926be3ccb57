/*
 * Mirrors scheduled-conference events from the conference list manager into the room list store.
 * The store's participants flow holds the room list and its roomInfo flow holds the current room.
 * Each handler converts engine data with RoomConverters and updates those flows through
 * copy-on-write updates. Schedule, starting-soon and cancel events then hand a notify object to
 * the store's listener registry. Info, attendee and status events only change state.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager.ConferenceCancelReason
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager.ConferenceInfo
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager.ConferenceModifyFlag
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager.ConferenceStatus
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager.Observer
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.UserInfo

import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus

import kotlinx.coroutines.flow.update

internal class ConferenceListObserver(
    private val manager: RoomListStoreImpl
) : Observer() {

    override fun onConferenceScheduled(conferenceInfo: ConferenceInfo) {
        val roomInfo = RoomConverters.toScheduledRoomInfo(RoomStatus.SCHEDULED, conferenceInfo)
        // The room enters the list by its RoomIdExtractor key before the notify call, so the list
        // already holds it when listeners are told.
        manager.participants.upsertByKey(roomInfo, RoomIdExtractor)
        manager.listenerRegistry.notify(ScheduledRoomAddedNotify(roomInfo))
    }

    override fun onConferenceWillStart(conferenceInfo: ConferenceInfo) {
        val roomInfo = RoomConverters.toScheduledRoomInfo(RoomStatus.SCHEDULED, conferenceInfo)
        // Only notifies: the list is left unchanged, and the converted info carries SCHEDULED
        // status.
        manager.listenerRegistry.notify(ScheduledRoomStartingNotify(roomInfo))
    }

    override fun onConferenceCancelled(roomID: String, reason: ConferenceCancelReason, operateUser: UserInfo) {
        // Drops every entry with this ID, and an unknown ID leaves the list as it was. The current
        // roomInfo is not touched.
        manager.participants.update { currentList ->
            currentList.filter { it.roomID != roomID }
        }
        // The cancel event supplies no room data, so listeners get a RoomInfo carrying only the
        // ID.
        val roomInfo = RoomInfo(roomID = roomID)

        // Any reason other than CANCELLED or REMOVED still removes the room but notifies nobody.
        when (reason) {
            ConferenceCancelReason.CANCELLED ->
                manager.listenerRegistry.notify(ScheduledRoomCancelledNotifier(roomInfo, operateUser))
            ConferenceCancelReason.REMOVED ->
                manager.listenerRegistry.notify(ScheduledRoomRemovedNotify(roomInfo, operateUser))
            else -> {}
        }
    }

    override fun onConferenceInfoChanged(conferenceInfo: ConferenceInfo, modifyFlagList: MutableList<ConferenceModifyFlag>) {
        val newRoomInfo = RoomConverters.toScheduledRoomInfo(RoomStatus.SCHEDULED, conferenceInfo)
        // Only fields named in modifyFlagList are copied. For example, flags [ROOM_NAME] on a room
        // named A with new name B give name B, while both scheduled times keep their old values.
        fun mergeInto(old: RoomInfo) = old.copy(
            roomName = if (modifyFlagList.contains(ConferenceModifyFlag.ROOM_NAME)) {
                newRoomInfo.roomName
            } else {
                old.roomName
            },
            scheduledStartTime = if (modifyFlagList.contains(ConferenceModifyFlag.SCHEDULE_START_TIME)) {
                newRoomInfo.scheduledStartTime
            } else {
                old.scheduledStartTime
            },
            scheduledEndTime = if (modifyFlagList.contains(ConferenceModifyFlag.SCHEDULE_END_TIME)) {
                newRoomInfo.scheduledEndTime
            } else {
                old.scheduledEndTime
            }
        )

        // The changed fields are merged into the current room when it is the changed one.
        if (newRoomInfo.roomID == manager.roomInfo.value.roomID) {
            manager.roomInfo.update { mergeInto(it) }
        }

        // Merge into the room with the same key; a room not in the list is not added
        manager.participants.update { currentList ->
            val index = currentList.indexOfFirst { RoomIdExtractor(it) == RoomIdExtractor(newRoomInfo) }
            if (index != -1) {
                // Only the first matching entry is merged, in a copy, so the flow gets a new list
                // instance.
                currentList.toMutableList().also { it[index] = mergeInto(currentList[index]) }
            } else {
                currentList
            }
        }
    }

    override fun onScheduleAttendeesChanged(roomId: String, leftUsers: MutableList<UserInfo>, joinedUsers: MutableList<UserInfo>) {
        val leftUserIds = leftUsers.map { it.userId }.toSet()
        // Converted once and reused for both the list entry and the current room.
        val joinedRoomUsers = joinedUsers.map { RoomConverters.toRoomUser(it) }

        manager.participants.update { currentList ->
            currentList.map { room ->
                if (room.roomID == roomId) {
                    // Leavers are filtered out before joiners are merged. For example, attendees
                    // [a,b] with left [b] become [a], which mergeUniqueUsers then combines with
                    // joined [b,c].
                    room.copy(
                        scheduleAttendees = manager.mergeUniqueUsers(
                            room.scheduleAttendees.filter { it.userID !in leftUserIds },
                            joinedRoomUsers
                        )
                    )
                } else {
                    room
                }
            }
        }

        manager.roomInfo.update { roomInfo ->
            if (roomInfo.roomID == roomId) {
                roomInfo.copy(
                    scheduleAttendees = manager.mergeUniqueUsers(
                        roomInfo.scheduleAttendees.filter { it.userID !in leftUserIds },
                        joinedRoomUsers
                    )
                )
            } else {
                roomInfo
            }
        }
    }

    override fun onConferenceStatusChanged(roomID: String, status: ConferenceStatus) {
        // Only RUNNING maps to RUNNING, and every other status becomes SCHEDULED.
        val newStatus = when (status) {
            ConferenceStatus.RUNNING -> RoomStatus.RUNNING
            else -> RoomStatus.SCHEDULED
        }

        // Rooms absent from the list are not added, and the current room gets the same status
        // below.
        manager.participants.update { currentList ->
            currentList.map { room ->
                if (room.roomID == roomID) room.copy(roomStatus = newStatus) else room
            }
        }

        manager.roomInfo.update { roomInfo ->
            if (roomInfo.roomID == roomID) roomInfo.copy(roomStatus = newStatus) else roomInfo
        }
    }
}
