/*
 * Declares the public room-management contract: listeners, scheduled rooms and their attendees,
 * creating, joining, leaving and ending rooms, calls and invitations. Results come back through
 * nullable completion handlers. Callers reach it through the shared instance, which the companion
 * reads from the implementation's instanceLazy value when the companion is initialized.
 */
package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.room.RoomListStoreImpl

abstract class RoomListStore {
    companion object {
        @JvmStatic
        val shared: RoomListStore = RoomListStoreImpl.instanceLazy.value
    }

    /**
     * State is exposed as StateFlows, so observers can read current values and collect changes.
     */
    abstract val roomListState: RoomListState

    abstract fun addRoomListListener(listener: RoomListListener?)

    abstract fun removeRoomListListener(listener: RoomListListener?)

    /**
     * Pages by cursor; the list state also carries its own scheduledRoomListCursor flow.
     */
    abstract fun getScheduledRoomList(cursor: String?, completion: ListResultCompletionHandler<RoomInfo>?)

    abstract fun getScheduledAttendees(roomID: String, cursor: String?, completion: ListResultCompletionHandler<RoomUser>?)

    abstract fun scheduleRoom(roomID: String, options: ScheduleRoomOptions, completion: CompletionHandler?)

    abstract fun updateScheduledRoom(roomID: String, options: ScheduleRoomOptions, modifyFlagList: List<ScheduleRoomOptions.ModifyFlag>, completion: CompletionHandler?)

    abstract fun addScheduledAttendees(roomID: String, userIDList: List<String>, completion: CompletionHandler?)

    abstract fun removeScheduledAttendees(roomID: String, userIDList: List<String>, completion: CompletionHandler?)

    abstract fun cancelScheduledRoom(roomID: String, completion: CompletionHandler?)

    abstract fun createAndJoinRoom(roomID: String, options: RoomOptions, completion: CompletionHandler?)

    abstract fun joinRoom(roomID: String, password: String = "", completion: CompletionHandler?)

    abstract fun leaveRoom(completion: CompletionHandler?)

    abstract fun endRoom(completion: CompletionHandler?)

    abstract fun updateRoomInfo(roomID: String, options: RoomOptions, modifyFlagList: List<RoomOptions.ModifyFlag>, completion: CompletionHandler?)

    /**
     * timeout defaults to 0 and extensionInfo to null; unlike most calls here, the result goes to
     * a CallUserToRoomCompletionHandler.
     */
    abstract fun callUserToRoom(roomID: String, userIDList: List<String>, timeout: Int = 0, extensionInfo: String? = null, completion: CallUserToRoomCompletionHandler?)

    abstract fun cancelCall(roomID: String, userIDList: List<String>, completion: CompletionHandler?)

    abstract fun getPendingInvitations(roomID: String, cursor: String?, completion: ListResultCompletionHandler<RoomInvitation>?)

    abstract fun acceptRoomInvitation(roomID: String, completion: CompletionHandler?)

    abstract fun rejectRoomInvitation(roomID: String, reason: InvitationRejectedReason, completion: CompletionHandler?)

    abstract fun reset()
}
