/*
 * Checks RoomListStore (rooms, from RoomTestBase) against RoomCloud and ConferenceCloud, whose
 * remote calls act for other users. It covers scheduling and paging meetings, creating, joining
 * and ending rooms, settings updates, and call invitations in both directions. A RoomListEvents
 * listener is added before each test and removed after it; each events.take() check lists only
 * events newer than the last one, as strings such as "added:m1:Plan". Completions go through ok,
 * page, callUsers and attempt, and idleFor advances time so that reminders and call timeouts fire.
 */
package io.trtc.tuikit.atomicxcore.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.api.room.InvitationCode
import io.trtc.tuikit.atomicxcore.api.room.InvitationRejectedReason
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomInvitation
import io.trtc.tuikit.atomicxcore.api.room.RoomInvitationStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomOptions
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus
import io.trtc.tuikit.atomicxcore.api.room.ScheduleRoomOptions
import io.trtc.tuikit.atomicxcore.contact.attempt
import io.trtc.tuikit.atomicxcore.contact.idle
import io.trtc.tuikit.atomicxcore.contact.ok
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.core.ConferenceCloud
import standin.core.RoomCloud

@RunWith(RobolectricTestRunner::class)
class RoomListStoreTest : RoomTestBase() {
    private val listener = RoomListEvents()
    private val events get() = listener.events
    private val scheduled get() = rooms.roomListState.scheduledRoomList.value
    private val current get() = rooms.roomListState.currentRoom.value!!
    /**
     * 600 seconds ahead, fixed when the test instance is built, so every scheduled time lies in
     * the future.
     */
    private val start = System.currentTimeMillis() / 1000 + 600

    @Before
    fun listen() = rooms.addRoomListListener(listener)

    @After
    fun unlisten() = rooms.removeRoomListListener(listener)

    @Test
    fun schedulesAndMaintainsAMeeting() {
        // Starts at start, ends an hour later, has a 300-second reminder and invites alice.
        val options = ScheduleRoomOptions("Plan", "", start, start + 3600, 300, listOf("alice"))
        ok { rooms.scheduleRoom("m1", options, it) }
        assertEquals(listOf("added:m1:Plan"), events.take())
        assertEquals(listOf("m1", "Plan", start, 300, "host"), scheduled.single().run {
            listOf(roomID, roomName, scheduledStartTime, startReminderInSeconds, roomOwner.userID)
        })
        // Only the flagged name changes; NONE is not passed on.
        val change = options.copy(roomName = "Plan B", scheduleStartTime = start + 60)
        ok { rooms.updateScheduledRoom("m1", change, listOf(ScheduleRoomOptions.ModifyFlag.ROOM_NAME, ScheduleRoomOptions.ModifyFlag.NONE), it) }
        // The scheduleStartTime moved by 60 is ignored because its flag is absent, so only the
        // name changes.
        assertEquals("Plan B" to start, scheduled.single().run { roomName to scheduledStartTime })
        ok { rooms.addScheduledAttendees("m1", listOf("bob"), it) }
        ok { rooms.removeScheduledAttendees("m1", listOf("alice"), it) }
        assertEquals(listOf("bob"), scheduled.single().scheduleAttendees.map { it.userID })
        // start is 600 s away and the reminder fires 300 s before it, so 300 s of idle time
        // reaches the "soon" event.
        idleFor(300)
        assertEquals(listOf("soon:m1"), events.take())
        // Creating the meeting under its scheduled ID marks the scheduled entry RUNNING; endRoom
        // later returns it to SCHEDULED instead of removing it.
        ok { rooms.createAndJoinRoom("m1", RoomOptions("Plan B"), it) }
        assertEquals(RoomStatus.RUNNING, scheduled.single().roomStatus)
        // Renaming a running meeting keeps its status.
        ok { rooms.updateScheduledRoom("m1", change.copy(roomName = "Plan C"), listOf(ScheduleRoomOptions.ModifyFlag.ROOM_NAME), it) }
        assertEquals("Plan C" to RoomStatus.RUNNING, scheduled.single().run { roomName to roomStatus })
        ok { rooms.endRoom(it) }
        assertEquals(RoomStatus.SCHEDULED, scheduled.single().roomStatus)
        // Cancelling removes the entry and reports the host as the canceller.
        ok { rooms.cancelScheduledRoom("m1", it) }
        assertEquals(listOf("cancelled:m1:host"), events.take())
        assertEquals(emptyList<RoomInfo>(), scheduled)

        // An attendee's view: alice adds, then removes the logged-in user.
        ConferenceCloud.remoteScheduleConference("alice", "m2", "Sync", start, start + 60, listOf("bob"))
        ConferenceCloud.remoteAddAttendees("m2", listOf("host"))
        ConferenceCloud.remoteRemoveAttendees("m2", listOf("host"))
        idle()
        // Being added reports "added" with the meeting name, and being removed reports "removed"
        // with the owner alice; the local list ends empty.
        assertEquals(listOf("added:m2:Sync", "removed:m2:alice"), events.take())
        assertEquals(emptyList<RoomInfo>(), scheduled)
    }

    @Test
    fun browsesScheduledMeetingsAndAttendeesPageByPage() {
        // Creates 21 meetings, s0 to s20, with rising start times, so s0 comes first.
        repeat(21) { ConferenceCloud.remoteScheduleConference("alice", "s$it", "S$it", start + it, start + 3600, listOf("host", "bob")) }
        idle()
        // Clears the store's state so that the list below is built only from the fetched pages.
        rooms.reset()
        // A null cursor fetches the first page of 20, and the returned cursor "20" is also stored
        // in scheduledRoomListCursor.
        val first = page { rooms.getScheduledRoomList(null, it) }
        assertEquals((0..19).map { "s$it" }, first.items!!.map { it.roomID })
        assertEquals("20" to "20", first.cursor to rooms.roomListState.scheduledRoomListCursor.value)
        // The second page holds only s20, after which the stored cursor is empty, marking the end.
        assertEquals(listOf("s20"), page { rooms.getScheduledRoomList("20", it) }.items!!.map { it.roomID })
        // The same page again adds no room twice.
        page { rooms.getScheduledRoomList("20", it) }
        assertEquals((0..20).map { "s$it" }, scheduled.map { it.roomID })
        assertEquals("", rooms.roomListState.scheduledRoomListCursor.value)

        val attendees = page { rooms.getScheduledAttendees("s0", null, it) }
        assertEquals(listOf("host", "bob") to "", attendees.items!!.map { it.userID } to attendees.cursor)
        // The fetched attendees are written back into the scheduled entry, with userName "" for
        // host and "BOB" for bob.
        assertEquals(listOf("host" to "", "bob" to "BOB"), scheduled.first().scheduleAttendees.map { it.userID to it.userName })
    }

    @Test
    fun createsJoinsLeavesAndEndsAMeeting() {
        // Creates the room with a password and all cameras disabled; host is then the only member
        // in RoomCloud.
        ok { rooms.createAndJoinRoom("r1", RoomOptions("Daily", "pw", isAllCameraDisabled = true), it) }
        assertEquals(listOf("r1", "Daily", RoomStatus.RUNNING, "host", true, "pw"), current.run {
            listOf(roomID, roomName, roomStatus, roomOwner.userID, isAllCameraDisabled, password)
        })
        assertEquals(setOf("host"), RoomCloud.room("r1").members.keys)
        ok { rooms.leaveRoom(it) }
        // Leaving resets currentRoom to a default RoomInfo rather than null, so the !! in current
        // still succeeds.
        assertEquals(RoomInfo(), current)
        ok { rooms.joinRoom("r1", "pw", it) }
        assertEquals("r1", current.roomID)
        // Ending clears currentRoom and also removes the room from RoomCloud, which leaving does
        // not do.
        ok { rooms.endRoom(it) }
        assertEquals(RoomInfo(), current)
        assertEquals(null, RoomCloud.room("r1"))

        // The owner ends a meeting the logged-in user is in.
        RoomCloud.remoteCreateRoom("alice", "r2", RoomCloud.CONFERENCE, "Alice's")
        ok { rooms.joinRoom("r2", completion = it) }
        // participantCount 2 counts the owner alice plus host.
        assertEquals(listOf(2, "alice"), current.run { listOf(participantCount, roomOwner.userID) })
        // Dismissal by the owner emits "ended" with reason BY_OWNER and clears currentRoom.
        RoomCloud.remoteDismiss("r2")
        idle()
        assertEquals(listOf("ended:r2:BY_OWNER"), events.take())
        assertEquals(RoomInfo(), current)
    }

    @Test
    fun hostChangesMeetingSettings() {
        ok { rooms.createAndJoinRoom("r3", RoomOptions("Old"), it) }
        val options = RoomOptions("New", "secret", isAllMicrophoneDisabled = true, isAllMessageDisabled = true)
        // One update per flag, since updateRoomInfo accepts exactly one flag. The camera flag is
        // never sent, so isAllCameraDisabled stays false.
        for (flag in listOf(RoomOptions.ModifyFlag.ROOM_NAME, RoomOptions.ModifyFlag.PASSWORD,
                RoomOptions.ModifyFlag.IS_ALL_MICROPHONE_DISABLED, RoomOptions.ModifyFlag.IS_ALL_MESSAGE_DISABLED)) {
            ok { rooms.updateRoomInfo("r3", options, listOf(flag), it) }
        }
        assertEquals(listOf("New", true, true, false), current.run {
            listOf(roomName, isAllMicrophoneDisabled, isAllMessageDisabled, isAllCameraDisabled)
        })
        // The password is not among current's checks, so it is read from RoomCloud instead.
        assertEquals("secret", RoomCloud.room("r3").password)
    }

    @Test
    fun callsUsersIntoAMeeting() {
        ok { rooms.createAndJoinRoom("r4", RoomOptions("Call"), it) }
        // Bob is already in r4, so his invite gives ALREADY_IN_CONFERENCE while alice's succeeds;
        // inviting alice again gives ALREADY_IN_INVITATION_LIST.
        RoomCloud.remoteJoin("bob", "r4")
        assertEquals(mapOf("alice" to InvitationCode.SUCCESS, "bob" to InvitationCode.ALREADY_IN_CONFERENCE),
                callUsers { rooms.callUserToRoom("r4", listOf("alice", "bob"), 30, "hi", it) })
        assertEquals(mapOf("alice" to InvitationCode.ALREADY_IN_INVITATION_LIST), callUsers { rooms.callUserToRoom("r4", listOf("alice"), completion = it) })
        val pending = page<RoomInvitation> { rooms.getPendingInvitations("r4", null, it) }.items!!.single()
        assertEquals(listOf("r4", "host", "alice", RoomInvitationStatus.PENDING),
                pending.run { listOf(roomInfo.roomID, inviter.userID, invitee.userID, status) })
        // A rejection with reason 1 appears as BUSY in the callRejected event.
        ConferenceCloud.remoteRejectInvitation("alice", "r4", 1)
        idle()
        assertEquals(listOf("callRejected:r4:host>alice:BUSY"), events.take())

        // After bob leaves he can be called. Cancelling that call and then calling bob and alice
        // with a timeout of 5 gives SUCCESS for both, so neither a cancelled nor a rejected
        // invitee blocks a new call.
        RoomCloud.remoteLeave("bob", "r4")
        callUsers { rooms.callUserToRoom("r4", listOf("bob"), completion = it) }
        ok { rooms.cancelCall("r4", listOf("bob"), it) }
        assertEquals(mapOf("bob" to InvitationCode.SUCCESS, "alice" to InvitationCode.SUCCESS),
                callUsers { rooms.callUserToRoom("r4", listOf("bob", "alice"), 5, completion = it) })
        ConferenceCloud.remoteAcceptInvitation("bob", "r4")
        // Bob accepts, and 6 units of idle time pass the timeout of 5, so alice's call times out.
        // The events arrive as cancelled, accepted, timeout.
        idleFor(6)
        assertEquals(listOf("callCancelled:r4:host>bob", "callAccepted:r4:host>bob", "callTimeout:r4:host>alice"), events.take())
    }

    @Test
    fun answersAMeetingCall() {
        RoomCloud.remoteCreateRoom("alice", "r5", RoomCloud.CONFERENCE, "Alice's")
        // An invite to host emits "call" with the inviter and the room name.
        ConferenceCloud.remoteInviteUsers("alice", "r5", listOf("host"), 0)
        idle()
        assertEquals(listOf("call:r5:alice>host:Alice's"), events.take())
        ok { rooms.acceptRoomInvitation("r5", it) }
        ConferenceCloud.remoteInviteUsers("alice", "r5", listOf("host"), 0)
        // Host accepts the first invite, is invited again and rejects that one; the pending list
        // then holds host once, as REJECTED.
        ok { rooms.rejectRoomInvitation("r5", InvitationRejectedReason.BUSY, it) }
        val answered = page<RoomInvitation> { rooms.getPendingInvitations("r5", null, it) }.items!!
        assertEquals(listOf("host" to RoomInvitationStatus.REJECTED), answered.map { it.invitee.userID to it.status })
        ConferenceCloud.remoteInviteUsers("alice", "r5", listOf("host"), 0)
        // A third invite, cancelled by alice, adds one more "call" and then "callCancelled".
        ConferenceCloud.remoteCancelInvitation("r5", listOf("host"))
        idle()
        assertEquals(listOf("call:r5:alice>host:Alice's", "call:r5:alice>host:Alice's", "callCancelled:r5:alice>host"), events.take())
    }

    @Test
    fun settingsUpdateTakesExactlyOneFlag() {
        ok { rooms.createAndJoinRoom("r6", RoomOptions("Same"), it) }
        // Both refusals carry INVALID_PARAMETER with their own descriptions, and neither changes
        // the name held locally or in RoomCloud.
        val invalid = TUICommonDefine.Error.INVALID_PARAMETER.value
        val none = attempt { rooms.updateRoomInfo("r6", RoomOptions("X"), emptyList(), it) }
        assertEquals(invalid to "modifyFlagList is empty", none.code to none.desc)
        val two = attempt {
            rooms.updateRoomInfo("r6", RoomOptions("X"), listOf(RoomOptions.ModifyFlag.ROOM_NAME, RoomOptions.ModifyFlag.PASSWORD), it)
        }
        assertEquals(invalid to "only one modification is allowed", two.code to two.desc)
        assertEquals("Same" to "Same", current.roomName to RoomCloud.room("r6").name)
    }
}
