/*
 * Exercises RoomParticipantStore against RoomCloud, whose remote calls act for alice and bob,
 * while the logged-in user is "host". Each test builds a store for one room through host or
 * joinAlices, which also attach a ParticipantEvents listener. It then drives server-side actions
 * and runs queued callbacks with idle or idleFor. Finally it checks both the recorded event
 * strings and the roomParticipantState flows. The events are read with take, which clears the log,
 * so each check sees only what happened since the previous take. Every test uses its own room IDs
 * so that leftover RoomCloud state from another room cannot match.
 */
package io.trtc.tuikit.atomicxcore.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.ParticipantRole
import io.trtc.tuikit.atomicxcore.api.room.RoomOptions
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.contact.Done
import io.trtc.tuikit.atomicxcore.contact.attempt
import io.trtc.tuikit.atomicxcore.contact.idle
import io.trtc.tuikit.atomicxcore.contact.ok
import io.trtc.tuikit.atomicxcore.impl.room.RoomStoreFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.core.RoomCloud

@RunWith(RobolectricTestRunner::class)
class RoomParticipantStoreTest : RoomTestBase() {
    /**
     * One listener per test instance, and it is attached only when host or joinAlices creates the
     * store, so callbacks before that point are not recorded.
     */
    private val listener = ParticipantEvents()
    private val events get() = listener.events
    private lateinit var store: RoomParticipantStore
    /**
     * Reads through the lateinit store, so it throws UninitializedPropertyAccessException if used
     * before host or joinAlices assigns one.
     */
    private val state get() = store.roomParticipantState
    /**
     * single throws unless exactly one entry has this userID, so every lookup also asserts that
     * the user is present once in participantList.
     */
    private fun participant(userID: String) = state.participantList.value.single { it.roomUser.userID == userID }

    /** The logged-in user creates and joins [roomID]; the others in [joined] join it too. */
    private fun host(roomID: String, vararg joined: String) {
        // The store and listener exist before the join, so the other users' joins below are
        // recorded as joined events.
        store = RoomParticipantStore.create(roomID).also { it.addRoomParticipantListener(listener) }
        ok { rooms.createAndJoinRoom(roomID, RoomOptions(roomID), it) }
        joined.forEach { RoomCloud.remoteJoin(it, roomID) }
        // Runs the queued join callbacks so participant state is up to date when the test
        // continues.
        idle()
    }

    /** alice creates [roomID] and the logged-in user joins it. */
    private fun joinAlices(roomID: String) {
        // alice owns the room on the server, so the logged-in user enters as a plain participant
        // rather than as owner.
        RoomCloud.remoteCreateRoom("alice", roomID, RoomCloud.CONFERENCE, roomID)
        store = RoomParticipantStore.create(roomID).also { it.addRoomParticipantListener(listener) }
        ok { rooms.joinRoom(roomID, completion = it) }
    }

    /**
     * Fails the test unless the room holds exactly one outstanding request; the caller then
     * answers it as alice or bob.
     */
    private fun onlyRequest(roomID: String) = RoomCloud.requests(roomID).single()

    @Test
    fun listsParticipantsAndFollowsThem() {
        host("p1", "alice")
        // The store created for p1 is the only one registered under that room in
        // RoomStoreFactory's session map.
        assertSame(store, RoomStoreFactory().sessions["p1"]!!.values.single())
        val page = page<RoomParticipant> { store.getParticipantList(null, it) }
        // The first page lists host then alice in join order, with cursor "0".
        assertEquals(listOf("host", "alice") to "0", page.items!!.map { it.roomUser.userID } to page.cursor)
        assertEquals(page.items, state.participantList.value)
        assertEquals("host" to ParticipantRole.OWNER, state.localParticipant.value.run { roomUser.userID to role })
        RoomCloud.remoteJoin("bob", "p1")
        RoomCloud.remoteOpenDevice("bob", "p1", RoomCloud.CAMERA)
        // speakingUsers maps each speaking userID to the value reported here, 60 for bob, as
        // checked below.
        RoomCloud.remoteSpeak("p1", "bob", 60)
        idle()
        // Only bob has opened a camera, so he alone appears in participantListWithVideo, with
        // status ON.
        assertEquals(listOf("bob" to DeviceStatus.ON), state.participantListWithVideo.value.map { it.roomUser.userID to it.cameraStatus })
        assertEquals(mapOf("bob" to 60), state.speakingUsers.value)
        RoomCloud.remoteLeave("alice", "p1")
        idle()
        // The join events from setup are still in the log because nothing was taken before this
        // point.
        assertEquals(listOf("joined:alice", "joined:bob", "left:alice"), events.take())
        assertEquals(listOf("host", "bob"), state.participantList.value.map { it.roomUser.userID })
    }

    @Test
    fun managesRoles() {
        host("p2", "alice", "bob")
        ok { store.setAdmin("alice", it) }
        assertEquals(ParticipantRole.ADMIN, participant("alice").role)
        ok { store.revokeAdmin("alice", it) }
        // After revokeAdmin alice drops back to GENERAL_USER, and transferOwner also changes
        // ownerId on the server room.
        ok { store.transferOwner("bob", it) }
        // The setup joins are filtered out so that only the role events are compared, in call
        // order.
        assertEquals(listOf("adminSet:alice", "adminRevoked:alice", "owner:bob"), events.take().filterNot { it.startsWith("joined") })
        assertEquals(ParticipantRole.GENERAL_USER to ParticipantRole.OWNER, participant("alice").role to participant("bob").role)
        assertEquals("bob", RoomCloud.room("p2").ownerId)
    }

    @Test
    fun removesAParticipant() {
        host("p3", "alice")
        // Kicking alice produces left:alice just as a voluntary leave does.
        ok { store.kickParticipant("alice", it) }
        assertEquals(listOf("joined:alice", "left:alice"), events.take())
        // No page was fetched in this test, and the list is empty after the kick, so host does not
        // appear in it either.
        assertEquals(emptyList<RoomParticipant>(), state.participantList.value)
        // Leaves p3 so the same logged-in user can join alice's room next.
        ok { rooms.leaveRoom(it) }

        // The removed user's side.
        joinAlices("p4")
        // Here alice removes host, and the listener receives KICKED_BY_ADMIN with a message naming
        // alice.
        RoomCloud.remoteKickOut("alice", "p4", "host")
        idle()
        assertEquals(listOf("kicked:KICKED_BY_ADMIN:kicked out by alice"), events.take())
    }

    @Test
    fun editsNameCardAndMetaData() {
        host("p5", "alice")
        ok { store.updateParticipantNameCard("alice", "Ali", it) }
        ok { store.updateParticipantMetaData("alice", hashMapOf("team" to "red".toByteArray()), it) }
        // The page is fetched again before reading alice from state, so the check sees the list
        // after both updates.
        page<RoomParticipant> { store.getParticipantList(null, it) }
        // metaData holds bytes, so the "team" value is turned back into text for the comparison.
        assertEquals("Ali" to "red", participant("alice").run { nameCard to String(metaData.getValue("team")) })
    }

    @Test
    fun moderatesMediaAndChat() {
        host("p6", "alice")
        RoomCloud.remoteOpenDevice("alice", "p6", RoomCloud.CAMERA)
        idle()
        // Closing alice's camera from the host side turns her cameraStatus OFF in state once the
        // completion succeeds.
        ok { store.closeParticipantDevice("alice", DeviceType.CAMERA, it) }
        assertEquals(DeviceStatus.OFF, participant("alice").cameraStatus)
        ok { store.muteParticipantMessage("alice", true, it) }
        ok { store.disableAllDevices(DeviceType.MICROPHONE, true, it) }
        ok { store.disableAllMessages(true, it) }
        // Each moderation event ends with the operator, host, and the setup join is still at the
        // head of the log.
        assertEquals(listOf("joined:alice", "muted:alice:true:host", "allDevices:MICROPHONE:true:host", "allMessages:true:host"), events.take())
        // The all-disabled flags show on RoomListStore's current room, while the single-user
        // message mute shows on alice's server member record.
        assertEquals(true to true, rooms.roomListState.currentRoom.value!!.run { isAllMicrophoneDisabled to isAllMessageDisabled })
        assertTrue(RoomCloud.room("p6").members.getValue("alice").messageDisabled)
        // Leaves p6 so joinAlices can enter p12 as a non-owner.
        ok { rooms.leaveRoom(it) }

        // An admin closes the logged-in user's microphone.
        joinAlices("p12")
        // The local microphone is opened first so that the admin close has something to turn off.
        ok { DeviceStore.shared().openLocalMicrophone(it) }
        RoomCloud.remoteCloseDeviceByAdmin("alice", "p12", "host", RoomCloud.MICROPHONE)
        idle()
        assertEquals(listOf("deviceClosed:MICROPHONE"), events.take())
        assertEquals(DeviceStatus.OFF, state.localParticipant.value.microphoneStatus)
    }

    @Test
    fun participantAsksToOpenADevice() {
        joinAlices("p7")
        // One completion per request. All three end with ok true, so an approval, a rejection and
        // a timeout each complete the request call without failure.
        val results = listOf(Done(), Done(), Done())
        store.requestToOpenDevice(DeviceType.CAMERA, 30, results[0])
        idle()
        // Each request is answered before the next one is made, so onlyRequest always finds just
        // one.
        RoomCloud.remoteRespond("alice", onlyRequest("p7"), true)
        store.requestToOpenDevice(DeviceType.MICROPHONE, 30, results[1])
        idle()
        RoomCloud.remoteRespond("alice", onlyRequest("p7"), false)
        store.requestToOpenDevice(DeviceType.CAMERA, 5, results[2])
        // idleFor(6) moves the looper clock past the 5-second timeout, so the third request
        // expires unanswered and reports requestTimeout.
        idleFor(6)
        assertEquals(listOf("approved:host:CAMERA", "rejected:host:MICROPHONE", "requestTimeout:host:CAMERA"), events.take())
        assertEquals(listOf(true, true, true), results.map { it.ok })
        // A null completion is accepted, and cancelling removes the request from the server,
        // leaving p7 with none.
        store.requestToOpenDevice(DeviceType.CAMERA, 30, null)
        ok { store.cancelOpenDeviceRequest(DeviceType.CAMERA, it) }
        assertEquals(emptyList<String>(), RoomCloud.requests("p7"))
    }

    @Test
    fun hostApprovesOrRejectsDeviceRequests() {
        host("p8", "alice", "bob")
        // Drops the setup join events so the later take holds only request traffic.
        events.take()
        RoomCloud.remoteApplyToOpenDevice("alice", "p8", RoomCloud.CAMERA)
        RoomCloud.remoteApplyToOpenDevice("bob", "p8", RoomCloud.MICROPHONE)
        idle()
        // Pending applications are kept in arrival order, one per sender and device.
        assertEquals(listOf("alice" to DeviceType.CAMERA, "bob" to DeviceType.MICROPHONE),
                state.pendingDeviceApplications.value.map { it.senderUserID to it.device })
        ok { store.approveOpenDeviceRequest(DeviceType.CAMERA, "alice", it) }
        ok { store.rejectOpenDeviceRequest(DeviceType.MICROPHONE, "bob", it) }
        // Answering an application removes it both from the server's requests and from
        // pendingDeviceApplications.
        assertEquals(emptyList<String>() to 0, RoomCloud.requests("p8") to state.pendingDeviceApplications.value.size)

        val withdrawn = RoomCloud.remoteApplyToOpenDevice("alice", "p8", RoomCloud.MICROPHONE)
        RoomCloud.remoteCancelRequest("alice", withdrawn)
        // Once bob is admin, he answers alice's new camera application himself, and host gets a
        // processed event naming bob as operator.
        ok { store.setAdmin("bob", it) }
        RoomCloud.remoteRespond("bob", RoomCloud.remoteApplyToOpenDevice("alice", "p8", RoomCloud.CAMERA), true)
        idle()
        assertEquals(listOf("requestReceived:alice:CAMERA", "requestReceived:bob:MICROPHONE", "requestReceived:alice:MICROPHONE",
                "requestCancelled:alice:MICROPHONE", "adminSet:bob", "requestReceived:alice:CAMERA", "processed:alice:CAMERA:bob"), events.take())
        // Cancelled and processed applications leave nothing pending locally.
        assertEquals(0, state.pendingDeviceApplications.value.size)

        // A repeated application shows once, and approving one device leaves the user's other one.
        RoomCloud.remoteApplyToOpenDevice("alice", "p8", RoomCloud.CAMERA)
        RoomCloud.remoteApplyToOpenDevice("alice", "p8", RoomCloud.MICROPHONE)
        RoomCloud.remoteApplyToOpenDevice("alice", "p8", RoomCloud.MICROPHONE)
        // alice's duplicate microphone application must not create a second pending entry, and
        // approving her camera must leave the microphone entry.
        idle()
        ok { store.approveOpenDeviceRequest(DeviceType.CAMERA, "alice", it) }
        assertEquals(listOf("alice" to DeviceType.MICROPHONE), state.pendingDeviceApplications.value.map { it.senderUserID to it.device })
    }

    @Test
    fun hostInvitesAParticipantToOpenADevice() {
        host("p9", "alice", "bob")
        val accepted = Done()
        // This completion succeeds only once alice accepts, which also turns her camera ON in
        // state.
        store.inviteToOpenDevice("alice", DeviceType.CAMERA, 30, accepted)
        idle()
        // The invitation stays pending locally until alice answers it.
        assertEquals(listOf("alice" to DeviceType.CAMERA), state.pendingDeviceInvitations.value.map { it.senderUserID to it.device })
        RoomCloud.remoteRespond("alice", onlyRequest("p9"), true)
        store.inviteToOpenDevice("bob", DeviceType.MICROPHONE, 30, null)
        idle()
        RoomCloud.remoteRespond("bob", onlyRequest("p9"), false)
        store.inviteToOpenDevice("bob", DeviceType.CAMERA, 5, null)
        // idleFor(6) passes the 5-second timeout of bob's camera invitation, giving
        // invitationTimeout.
        idleFor(6)
        assertTrue(accepted.ok)
        assertEquals(DeviceStatus.ON, participant("alice").cameraStatus)
        // Accepted and declined events end with the responding user as operator, while all three
        // carry host and the device in the request part.
        assertEquals(listOf("invitationAccepted:host:CAMERA:alice", "invitationDeclined:host:MICROPHONE:bob", "invitationTimeout:host:CAMERA"),
                events.take().filterNot { it.startsWith("joined") })
        // Two invitations to one user: answering one leaves the other pending.
        store.inviteToOpenDevice("bob", DeviceType.CAMERA, 30, null)
        store.inviteToOpenDevice("bob", DeviceType.MICROPHONE, 30, null)
        idle()
        // first() is the camera invitation because it was sent first, so answering it leaves only
        // the microphone one pending.
        RoomCloud.remoteRespond("bob", RoomCloud.requests("p9").first(), true)
        idle()
        assertEquals(listOf("bob" to DeviceType.MICROPHONE), state.pendingDeviceInvitations.value.map { it.senderUserID to it.device })
        ok { store.cancelOpenDeviceInvitation("bob", DeviceType.MICROPHONE, it) }
        // An invitation cancelled right after sending, with no idle in between, still clears both
        // the server requests and the pending list.
        store.inviteToOpenDevice("alice", DeviceType.MICROPHONE, 30, null)
        ok { store.cancelOpenDeviceInvitation("alice", DeviceType.MICROPHONE, it) }
        assertEquals(emptyList<String>() to 0, RoomCloud.requests("p9") to state.pendingDeviceInvitations.value.size)
    }

    @Test
    fun participantAnswersADeviceInvitation() {
        joinAlices("p10")
        // alice, the room owner, invites host to open the camera, and host accepts below.
        RoomCloud.remoteOpenRemoteDevice("alice", "p10", "host", RoomCloud.CAMERA, 0)
        idle()
        ok { store.acceptOpenDeviceInvitation("alice", DeviceType.CAMERA, it) }
        RoomCloud.remoteOpenRemoteDevice("alice", "p10", "host", RoomCloud.MICROPHONE, 0)
        idle()
        ok { store.declineOpenDeviceInvitation("alice", DeviceType.MICROPHONE, it) }
        // The third invitation is withdrawn by alice before host answers, which produces
        // invitationCancelled.
        RoomCloud.remoteCancelRequest("alice", RoomCloud.remoteOpenRemoteDevice("alice", "p10", "host", RoomCloud.CAMERA, 0))
        idle()
        assertEquals(listOf("invited:alice:CAMERA", "invited:alice:MICROPHONE", "invited:alice:CAMERA", "invitationCancelled:alice:CAMERA"),
                events.take())
        // Accepting, declining and the withdrawal leave no request on the server.
        assertEquals(emptyList<String>(), RoomCloud.requests("p10"))
    }

    @Test
    fun deviceRequestsWithNothingPendingFailLocally() {
        host("p11", "alice")
        // Every local rejection here uses the FAILED code, with a fixed description for each
        // operation.
        val failed = TUICommonDefine.Error.FAILED.value
        val expected = listOf(
                "No device application is requesting" to { d: Done -> store.cancelOpenDeviceRequest(DeviceType.CAMERA, d) },
                "Not receiving requests" to { d: Done -> store.approveOpenDeviceRequest(DeviceType.CAMERA, "alice", d) },
                "Not receiving requests" to { d: Done -> store.rejectOpenDeviceRequest(DeviceType.MICROPHONE, "alice", d) },
                "No invitation is sent" to { d: Done -> store.cancelOpenDeviceInvitation("alice", DeviceType.CAMERA, d) },
                "Not receiving invitations" to { d: Done -> store.acceptOpenDeviceInvitation("alice", DeviceType.CAMERA, d) },
                "Not receiving invitations" to { d: Done -> store.declineOpenDeviceInvitation("alice", DeviceType.CAMERA, d) })
        for ((desc, call) in expected) {
            // Nothing has been requested or invited yet, so each call must fail locally with
            // FAILED and its listed description.
            assertEquals(failed to desc, attempt(call).run { code to this.desc })
        }
        // An application for another device or user is not a match.
        RoomCloud.remoteApplyToOpenDevice("alice", "p11", RoomCloud.MICROPHONE)
        idle()
        // alice applied for the microphone, so approving the camera for alice, or the microphone
        // for bob, finds no match and fails locally.
        assertEquals("Not receiving requests", attempt { store.approveOpenDeviceRequest(DeviceType.CAMERA, "alice", it) }.desc)
        assertEquals("Not receiving requests", attempt { store.approveOpenDeviceRequest(DeviceType.MICROPHONE, "bob", it) }.desc)
        // The failed approvals leave alice's microphone application untouched on the server.
        assertEquals(1, RoomCloud.requests("p11").size)
        // A cursor that is not a number starts from the first page.
        assertEquals(listOf("host", "alice"), page<RoomParticipant> { store.getParticipantList("abc", it) }.items!!.map { it.roomUser.userID })
    }
}
