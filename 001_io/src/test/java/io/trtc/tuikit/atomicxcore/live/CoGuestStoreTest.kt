/*
 * Exercises the seat-request flow between a host and guests of a live through CoGuestStore. Two
 * fixtures pick the side. audience() has the logged-in user join alice's live a1 and listen as a
 * guest, and hostLive() starts the user's own live1 with alice and bob watching and listens as the
 * host. Remote replies, applications and invitations are driven through RoomCloud, whose
 * requests() shows the pending ones. Both listeners write into one events list, so each test can
 * compare the exact callback order, and timeouts are reached by advancing the Robolectric main
 * looper clock with idleFor.
 */
package io.trtc.tuikit.atomicxcore.live

import android.os.Looper
import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.live.GuestListener
import io.trtc.tuikit.atomicxcore.api.live.HostListener
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.NoResponseReason
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.core.RoomCloud
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoGuestStoreTest : LiveTestBase() {
    private val events = mutableListOf<String>()
    private val guest = object : GuestListener() {
        override fun onHostInvitationReceived(hostUser: LiveUserInfo) { events += "invited:${hostUser.userID}" }
        override fun onHostInvitationCancelled(hostUser: LiveUserInfo) { events += "invitationCancelled:${hostUser.userID}" }
        override fun onGuestApplicationResponded(isAccept: Boolean, hostUser: LiveUserInfo) { events += "responded:$isAccept" }
        override fun onGuestApplicationNoResponse(reason: NoResponseReason) { events += "noResponse:$reason" }
        override fun onKickedOffSeat(seatIndex: Int, hostUser: LiveUserInfo) { events += "kickedOff:$seatIndex:${hostUser.userID}" }
    }
    private val host = object : HostListener() {
        override fun onGuestApplicationReceived(guestUser: LiveUserInfo) { events += "applied:${guestUser.userID}" }
        override fun onGuestApplicationCancelled(guestUser: LiveUserInfo) { events += "applicationCancelled:${guestUser.userID}" }
        override fun onHostInvitationResponded(isAccept: Boolean, guestUser: LiveUserInfo) { events += "answered:$isAccept:${guestUser.userID}" }
        override fun onHostInvitationNoResponse(guestUser: LiveUserInfo, reason: NoResponseReason) { events += "noAnswer:${guestUser.userID}:$reason" }
    }

    /**
     * Reduces the connected users to a set of IDs, so the assertions ignore seat order.
     */
    private fun connected(store: CoGuestStore) = store.coGuestState.connected.value.map { it.userID }.toSet()

    /** The logged-in user joins alice's live as audience. */
    private fun audience(): CoGuestStore {
        // alice owns a1, so she is the one who answers applications and the one named in
        // invitations and kicks.
        RoomCloud.remoteStartLive("alice", "a1", "Alice live")
        liveList.joinLive("a1", null)
        idle()
        return CoGuestStore.create("a1").also { it.addGuestListener(guest) }
    }

    /** The logged-in host's live, with alice and bob in the audience. */
    private fun hostLive(): CoGuestStore {
        startLive("live1")
        RoomCloud.remoteJoin("alice", "live1")
        RoomCloud.remoteJoin("bob", "live1")
        return CoGuestStore.create("live1").also { it.addHostListener(host) }
    }

    @Test
    fun applyForSeatOrCancel() {
        val store = audience()
        val done = Done()
        // The request goes out with a timeout of 30, so alice's reply decides it before any
        // timeout.
        store.applyForSeat(1, 30, "hi", done)
        idle()
        // single() also checks that exactly one request is pending for a1 at this point.
        RoomCloud.remoteRespond("alice", RoomCloud.requests("a1").single(), true)
        idle()
        assertEquals(setOf("alice", "host"), connected(store))
        // Leaving the seat takes the user out of connected; the null callback adds no entry to
        // done.
        store.disconnect(null)
        store.applyForSeat(1, 30, "", null)
        idle()
        store.cancelApplication(done)
        idle()
        // After cancelApplication the request is gone from a1's pending list, and the cancel adds
        // no guest event.
        assertEquals(emptyList<String>(), RoomCloud.requests("a1"))
        store.applyForSeat(1, 30, "", done)
        idle()
        RoomCloud.remoteRespond("alice", RoomCloud.requests("a1").single(), false)
        // A timeout of 1, with 2 seconds of looper time below, makes this application expire as
        // TIMEOUT instead of being answered.
        store.applyForSeat(1, 1, "", done)
        idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("responded:true", "responded:false", "noResponse:TIMEOUT"), events)
        // The four ok entries come from the first application, the cancel and the two later
        // applications; the disconnect and the application sent with a null callback add nothing.
        assertEquals(listOf("ok", "ok", "ok", "ok"), done.results)
        // Only alice stays connected, because the refused and timed-out applications never seated
        // the user.
        assertEquals(setOf("alice"), connected(store))
    }

    @Test
    fun hostAcceptsOrRejectsApplications() {
        val store = hostLive()
        // A remote user taking a seat in the host's live reaches the host as an application.
        RoomCloud.remoteTakeSeat("alice", "live1", 1)
        RoomCloud.remoteTakeSeat("bob", "live1", 2)
        idle()
        assertEquals(listOf("alice", "bob"), store.coGuestState.applicants.value.map { it.userID })
        val done = Done()
        store.acceptApplication("alice", done)
        store.rejectApplication("bob", done)
        idle()
        // Accepting and rejecting both remove the applicant from the list, and only alice ends up
        // connected next to the host.
        assertEquals(emptyList<LiveUserInfo>(), store.coGuestState.applicants.value)
        assertEquals(setOf("host", "alice"), connected(store))
        // remoteTakeSeat returns the new request, which bob then withdraws, giving a second
        // applied:bob followed by applicationCancelled:bob.
        RoomCloud.remoteCancelRequest("bob", RoomCloud.remoteTakeSeat("bob", "live1", 2))
        idle()
        assertEquals(listOf("ok", "ok"), done.results)
        assertEquals(listOf("applied:alice", "applied:bob", "applied:bob", "applicationCancelled:bob"), events)
        assertEquals(emptyList<String>(), RoomCloud.requests("live1"))
    }

    @Test
    fun hostInvitesToSeatOrCancels() {
        val store = hostLive()
        val done = Done()
        store.inviteToSeat("alice", 2, 30, "", done)
        idle()
        // The invitee list holds alice while her invitation is open.
        assertEquals(listOf("alice"), store.coGuestState.invitees.value.map { it.userID })
        RoomCloud.remoteRespond("alice", RoomCloud.requests("live1").single(), true)
        idle()
        store.inviteToSeat("bob", 3, 30, "", null)
        idle()
        // Cancelling bob's pending invitation clears invitees and raises no host event, so events
        // keeps only alice's acceptance.
        store.cancelInvitation("bob", done)
        idle()
        assertEquals(emptyList<LiveUserInfo>(), store.coGuestState.invitees.value)
        assertEquals(setOf("host", "alice"), connected(store))
        assertEquals(listOf("ok", "ok"), done.results)
        assertEquals(listOf("answered:true:alice"), events)
    }

    @Test
    fun audienceAnswersInvitation() {
        val store = audience()
        // The guest callback reports alice, a1's owner, as the inviting host.
        RoomCloud.remoteInvite("alice", "a1", 2, "host")
        idle()
        val done = Done()
        store.acceptInvitation("alice", done)
        idle()
        assertEquals(setOf("alice", "host"), connected(store))
        store.disconnect(null)
        RoomCloud.remoteInvite("alice", "a1", 2, "host")
        idle()
        store.rejectInvitation("alice", done)
        // remoteInvite returns the request so it can be withdrawn, and that withdrawal yields
        // invitationCancelled:alice.
        val cancelled = RoomCloud.remoteInvite("alice", "a1", 3, "host")
        idle()
        RoomCloud.remoteCancelRequest("alice", cancelled)
        idle()
        assertEquals(listOf("ok", "ok"), done.results)
        // The rejected and withdrawn invitations leave only alice connected.
        assertEquals(setOf("alice"), connected(store))
        assertEquals(listOf("invited:alice", "invited:alice", "invited:alice", "invitationCancelled:alice"), events)
    }

    @Test
    fun endLinkOrBeKickedOff() {
        val store = audience()
        RoomCloud.remoteInvite("alice", "a1", 2, "host")
        idle()
        store.acceptInvitation("alice", null)
        idle()
        val done = Done()
        // Only this disconnect passes done, so its ok is the sole result.
        store.disconnect(done)
        idle()
        assertEquals(setOf("alice"), connected(store))
        RoomCloud.remoteInvite("alice", "a1", 3, "host")
        idle()
        store.acceptInvitation("alice", null)
        idle()
        RoomCloud.remoteKickOffSeat("alice", "a1", "host")
        idle()
        assertEquals(listOf("ok"), done.results)
        assertEquals(setOf("alice"), connected(store))
        // Being kicked from seat 3 reports that index with alice as the host, and it removes the
        // user from connected as disconnect did.
        assertEquals("kickedOff:3:alice", events.last())
    }

    @Test
    fun checksOfCoGuest() {
        val store = hostLive()
        val done = Done()
        // Nothing pending to cancel, accept or reject
        store.cancelApplication(done)
        store.acceptApplication("alice", done)
        store.cancelInvitation("bob", done)
        store.acceptInvitation("alice", done)
        store.rejectInvitation(null, done)
        // All five calls fail with code -1 before any idle, so the results are already in place
        // when asserted. rejectInvitation with a null user also gives Not receiving requests.
        assertEquals(listOf("fail:-1:No application is requesting", "fail:-1:Not receiving requests",
            "fail:-1:No invitation is requesting", "fail:-1:Not receiving requests", "fail:-1:Not receiving requests"),
            done.results)
        // An invitation nobody answers times out
        store.inviteToSeat("bob", 3, 1, "", null)
        idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("noAnswer:bob:TIMEOUT"), events)
        assertEquals(emptyList<LiveUserInfo>(), store.coGuestState.invitees.value)
    }
}
