/*
 * Tests connection requests between the host's live room and the lives of alice and bob, with
 * LiveCloud acting for the remote hosts. Outgoing requests fill the invitees list and incoming
 * ones set the applicant. An accepted request clears these, fills the connected list and sets
 * CONNECTED. The listener logs each callback to the shared events list, so tests check their order
 * as well. The done helper from the base class idles the main looper before it returns the
 * outcome.
 */
package io.trtc.tuikit.atomicxcore.cohost

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager.ConnectionCode
import io.trtc.tuikit.atomicxcore.api.live.CoHostLayoutTemplate
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener
import io.trtc.tuikit.atomicxcore.api.live.CoHostStatus
import io.trtc.tuikit.atomicxcore.api.live.CoHostStore
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.core.LiveCloud
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoHostStoreTest : CrossRoomTestBase() {
    /**
     * Users are tagged as userID@liveID; the received tag also carries the extension text sent
     * with the request.
     */
    private val listener = object : CoHostListener() {
        override fun onCoHostRequestReceived(inviter: SeatUserInfo, extensionInfo: String) { events += "received:${inviter.tag()}:$extensionInfo" }
        override fun onCoHostRequestCancelled(inviter: SeatUserInfo, invitee: SeatUserInfo?) { events += "cancelled:${inviter.tag()}>${invitee?.tag()}" }
        override fun onCoHostRequestAccepted(invitee: SeatUserInfo) { events += "accepted:${invitee.tag()}" }
        override fun onCoHostRequestRejected(invitee: SeatUserInfo) { events += "rejected:${invitee.tag()}" }
        override fun onCoHostRequestTimeout(inviter: SeatUserInfo, invitee: SeatUserInfo) { events += "timeout:${inviter.tag()}>${invitee.tag()}" }
        override fun onCoHostUserJoined(userInfo: SeatUserInfo) { events += "joined:${userInfo.tag()}" }
        override fun onCoHostUserLeft(userInfo: SeatUserInfo) { events += "left:${userInfo.tag()}" }
    }

    private fun store() = CoHostStore.create(liveID).also { it.addCoHostListener(listener) }

    /**
     * Every request uses the dynamic grid layout and the same extension text; the timeout defaults
     * to 10 seconds.
     */
    private fun CoHostStore.request(liveID: String, timeout: Int = 10) =
        done { requestHostConnection(liveID, CoHostLayoutTemplate.HOST_DYNAMIC_GRID, timeout, "pk?", it) }

    @Test
    fun requestsCancelsAndGetsAcceptedConnection() {
        val store = store()
        assertEquals("ok", store.request("live_bob"))
        assertEquals(listOf("live_bob"), store.coHostState.invitees.value.map { it.liveID })
        // Cancelling a pending request removes that live from invitees.
        assertEquals("ok", done { store.cancelHostConnection("live_bob", it) })
        assertEquals(emptyList<SeatUserInfo>(), store.coHostState.invitees.value)

        assertEquals("ok", store.request("live_alice"))
        // Acceptance clears the pending invitee and lists host first, then alice, as connected;
        // accepted is reported before joined.
        LiveCloud.remoteRespondConnection("live_alice", true)
        idle()
        assertEquals(emptyList<SeatUserInfo>(), store.coHostState.invitees.value)
        assertEquals(CoHostStatus.CONNECTED, store.coHostState.coHostStatus.value)
        assertEquals(listOf(user("host", liveID), user("alice", "live_alice")), store.coHostState.connected.value)
        assertEquals(listOf("accepted:alice@live_alice", "joined:alice@live_alice"), events)
    }

    @Test
    fun answersIncomingRequests() {
        val store = store()
        LiveCloud.remoteRequestConnection("live_bob", liveID, 10, "from bob")
        idle()
        // An incoming request shows its sender as the applicant until it is answered; rejecting
        // resets it to an empty SeatUserInfo.
        assertEquals(user("bob", "live_bob"), store.coHostState.applicant.value)
        assertEquals("ok", done { store.rejectHostConnection("live_bob", it) })
        assertEquals(SeatUserInfo(), store.coHostState.applicant.value)

        LiveCloud.remoteRequestConnection("live_bob", liveID, 10, "again")
        // The request and its cancel are queued before one idle; the applicant ends empty but both
        // events are still logged.
        LiveCloud.remoteCancelConnection("live_bob", liveID)
        idle()
        assertEquals(SeatUserInfo(), store.coHostState.applicant.value)

        LiveCloud.remoteRequestConnection("live_alice", liveID, 10, "from alice")
        idle()
        // Accepting an incoming request connects with the requester listed first, and no accepted
        // event fires here, unlike when a remote host accepts the host's own request.
        assertEquals("ok", done { store.acceptHostConnection("live_alice", it) })
        assertEquals(SeatUserInfo(), store.coHostState.applicant.value)
        assertEquals(CoHostStatus.CONNECTED, store.coHostState.coHostStatus.value)
        assertEquals(listOf(user("alice", "live_alice"), user("host", liveID)), store.coHostState.connected.value)
        assertEquals(listOf("received:bob@live_bob:from bob", "received:bob@live_bob:again",
            "cancelled:bob@live_bob>host@$liveID", "received:alice@live_alice:from alice", "joined:alice@live_alice"), events)
    }

    @Test
    fun leavesConnection() {
        val store = store()
        LiveCloud.remoteRequestConnection("live_alice", liveID, 10, "")
        idle()
        assertEquals("ok", done { store.acceptHostConnection("live_alice", it) })
        events.clear()
        // Only the remote side is reported as left; the host's own departure gives no event.
        assertEquals("ok", done { store.exitHostConnection(it) })
        assertEquals(CoHostStatus.DISCONNECTED, store.coHostState.coHostStatus.value)
        assertEquals(emptyList<SeatUserInfo>(), store.coHostState.connected.value)
        assertEquals(listOf("left:alice@live_alice"), events)
    }

    @Test
    fun refusedRejectedAndTimedOutRequests() {
        val store = store()
        // An unknown live fails with ROOM_NOT_EXISTS as the failure code and adds no invitee.
        assertEquals("fail:${ConnectionCode.ROOM_NOT_EXISTS.value}", store.request("live_nobody"))
        assertEquals(emptyList<SeatUserInfo>(), store.coHostState.invitees.value)
        val failed = "fail:${TUICommonDefine.Error.FAILED.value}"
        assertEquals(failed, done { store.cancelHostConnection("live_alice", it) })
        assertEquals(failed, done { store.acceptHostConnection("live_alice", it) })

        // alice rejects one request, bob never answers a 5-second one, and alice's own 5-second
        // request to host goes unanswered. Moving the clock 6 seconds times out both, leaving no
        // invitee, no applicant and no connection.
        assertEquals("ok", store.request("live_alice"))
        LiveCloud.remoteRespondConnection("live_alice", false)
        assertEquals("ok", store.request("live_bob", timeout = 5))
        LiveCloud.remoteRequestConnection("live_alice", liveID, 5, "")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(emptyList<SeatUserInfo>(), store.coHostState.invitees.value)
        assertEquals(SeatUserInfo(), store.coHostState.applicant.value)
        assertEquals(CoHostStatus.DISCONNECTED, store.coHostState.coHostStatus.value)
        assertEquals(listOf("rejected:alice@live_alice", "received:alice@live_alice:",
            "timeout:host@$liveID>bob@live_bob", "timeout:alice@live_alice>host@$liveID"), events)
    }
}
