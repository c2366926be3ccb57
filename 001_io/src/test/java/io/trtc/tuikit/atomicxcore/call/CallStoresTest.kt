/*
 * Drives the shared call list store and participant store through placing, answering, rejecting,
 * joining and inviting calls, with CallCloud acting for the remote users. Each test idles the main
 * looper so callbacks and state land before it asserts. Every test starts logged in as alice with
 * bob, carol and dave known, and tearDown hangs up and resets the login, so no call or history
 * carries over between tests. The result helper turns each callback into a string, and pass moves
 * the clock to check the running call duration. The last test covers input limits, ignored
 * incoming calls, failed answers and per-user history.
 */
package io.trtc.tuikit.atomicxcore.call

import android.os.Looper
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.CallParams
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.CallRecords.Result
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.ERROR_PARAM_INVALID
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.MediaType
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.Role
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.Status
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.api.call.CallInfo
import io.trtc.tuikit.atomicxcore.api.call.CallListStore
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantStore
import io.trtc.tuikit.atomicxcore.contact.idle
import io.trtc.tuikit.atomicxcore.contact.loginAs
import io.trtc.tuikit.atomicxcore.contact.logoutAndReset
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.core.CallCloud
import java.time.Duration

/** Calls placed, answered, joined, their history and participants; the call stand-in plays the others. */
@RunWith(RobolectricTestRunner::class)
class CallStoresTest {
    /**
     * Getters rather than stored values, so each read goes to the shared instance and its current
     * state.
     */
    private val calls get() = CallListStore.shared
    private val active get() = calls.observerState.activeCall.value
    private val people get() = CallParticipantStore.shared.observerState

    /**
     * Keeps the outcome as one string so success and error text can be checked with a single
     * equality.
     */
    private class Cb : TUICommonDefine.Callback {
        var result: String? = null
        override fun onSuccess() { result = "ok" }
        override fun onError(code: Int, message: String?) { result = "$code $message" }
    }

    /** RoomId has no equals: the active call is a fresh CallInfo but for its room. */
    private fun assertNoCall() = assertEquals(CallInfo(roomId = active.roomId), active)

    /** The callback's outcome once the main looper settles: "ok", "code message", or null if none came. */
    private fun result(call: (Cb) -> Unit) = Cb().also { call(it); idle() }.result

    /** Moves the clock on and runs what is due on every looper, the call timer's own included. */
    private fun pass(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        ShadowLooper.getAllLoopers().filter { it.thread.isAlive }.forEach { shadowOf(it).idle() }
    }

    @Before
    fun setUp() {
        loginAs("alice", "bob", "carol", "dave")
        // Read and discarded: these lines only touch the shared states so they are in use before
        // the first idle and the test's calls.
        calls.observerState
        people.selfInfo
        idle()
    }

    @After
    fun tearDown() {
        // Ends any call a test left open, with no callback; the idle lets that hang-up settle
        // before logging out.
        calls.hangup(null)
        idle()
        logoutAndReset()
    }

    @Test
    fun placeCall() {
        val params = CallParams().apply { chatGroupId = "g1" }
        // bob is listed twice but the invitees come back as a set of two, and the inviter is the
        // logged-in user.
        assertEquals("ok", result { calls.calls(listOf("bob", "carol", "bob"), MediaType.Video, params, it) })
        assertEquals(listOf(setOf("bob", "carol"), MediaType.Video, "alice", "g1"),
            listOf(active.inviteeIds, active.mediaType, active.inviterId, active.chatGroupId))
    }

    @Test
    fun answerDeclineHangUp() {
        // The remote call is delivered on the main looper, so idle is needed before it shows as
        // the active call; the assertion below reads media code 1 back as Audio.
        val id = CallCloud.remoteCalls("bob", listOf("alice"), 1, "")
        idle()
        assertEquals(listOf(id, "bob", setOf("alice"), MediaType.Audio),
            listOf(active.callId, active.inviterId, active.inviteeIds, active.mediaType))
        assertEquals("ok", result { calls.accept(it) })
        assertTrue(active.startTime > 0)
        // pass(0) runs the timer tick already due, giving a duration of 1; one more second of
        // clock gives 2, so counting starts at 1 once the call is accepted.
        pass(0)
        assertEquals(1L, active.duration)
        pass(1)
        assertEquals(2L, active.duration)
        assertEquals("ok", result { calls.hangup(it) })
        assertNoCall()

        // Rejecting instead of answering clears the active call the same way a hang-up does.
        CallCloud.remoteCalls("carol", listOf("alice"), 2, "")
        idle()
        assertEquals("carol", active.inviterId)
        assertEquals("ok", result { calls.reject(it) })
        assertNoCall()
    }

    @Test
    fun joinAndInvite() {
        val id = CallCloud.remoteCalls("bob", listOf("carol"), 1, "g1")
        // carol accepts with no idle in between, and alice, who was never invited, joins by the
        // call id; the group id travels with the call.
        CallCloud.remoteAccept("carol")
        assertEquals("ok", result { calls.join(id, it) })
        assertEquals(id to "g1", active.callId to active.chatGroupId)
        assertEquals("ok", result { calls.invite(listOf("dave"), null, it) })
        // An invited user shows as Waiting among the participants as soon as invite succeeds.
        assertTrue(people.allParticipants.value.any { it.id == "dave" && it.status == Status.Waiting })
    }

    @Test
    fun history() {
        val answered = CallCloud.remoteCalls("bob", listOf("alice"), 2, "")
        idle()
        result { calls.accept(it) }
        // bob hangs up after alice answered, which gives an answered record; carol hangs up before
        // any answer, which gives a missed one.
        CallCloud.remoteHangup("bob")
        val missed = CallCloud.remoteCalls("carol", listOf("alice"), 1, "")
        idle()
        CallCloud.remoteHangup("carol")
        idle()
        assertEquals("ok", result { calls.queryRecentCalls("", 10, it) })
        val recent = calls.observerState.recentCalls.value
        // Newest first: the missed call came second and is listed first, and an answered incoming
        // call is recorded as Incoming.
        assertEquals(listOf(Triple(missed, "carol", Result.Missed), Triple(answered, "bob", Result.Incoming)),
            recent.map { Triple(it.callId, it.inviterId, it.result) })
        assertTrue(recent.last().startTime > 0)
        // Deleting updates the recent-calls state directly, without a fresh query.
        assertEquals("ok", result { calls.deleteRecentCalls(listOf(answered), it) })
        assertEquals(listOf(missed), calls.observerState.recentCalls.value.map { it.callId })
    }

    @Test
    fun participants() {
        result { calls.calls(listOf("bob"), MediaType.Video, null, it) }
        // Right after calling, the caller has the Caller role and both sides stay Waiting until
        // the callee accepts.
        assertEquals(listOf("alice", Role.Caller, Status.Waiting), people.selfInfo.value.let { listOf(it.id, it.role, it.status) })
        assertEquals(setOf("alice" to Status.Waiting, "bob" to Status.Waiting), people.allParticipants.value.map { it.id to it.status }.toSet())
        CallCloud.remoteAccept("bob")
        CallCloud.remoteAudioAvailable("bob", false)
        CallCloud.remoteVolume("bob", 55)
        CallCloud.remoteNetworkQuality("bob", 2)
        idle()
        val bob = people.allParticipants.value.single { it.id == "bob" }
        // Audio reported off clears the microphone flag while the camera flag stays true on this
        // video call; the name is the callee's nickname.
        assertEquals(listOf("BOB", Role.Called, Status.Accept, false, true),
            listOf(bob.name, bob.role, bob.status, bob.isMicrophoneOpened, bob.isCameraOpened))
        assertEquals(Status.Accept, people.selfInfo.value.status)
        assertEquals(mapOf("bob" to 55), people.speakerVolumes.value)
        // Volumes and qualities are keyed by user id; the remote quality 2 comes out as GOOD.
        assertEquals(mapOf("bob" to TUICommonDefine.NetworkQuality.GOOD), people.networkQualities.value)
        CallCloud.remoteHangup("bob")
        idle()
        // With the only callee gone the call ends, so the participant list and both maps empty
        // together and self loses its role.
        assertEquals(0, people.allParticipants.value.size + people.speakerVolumes.value.size + people.networkQualities.value.size)
        assertEquals(Role.None, people.selfInfo.value.role)
    }

    @Test
    fun checks_callLimitsIgnoredCallsAndErrors() {
        // An empty list and nine callees both fail with ERROR_PARAM_INVALID before any call
        // starts.
        assertEquals("$ERROR_PARAM_INVALID calls failed, userIdList is empty",
            result { calls.calls(emptyList(), MediaType.Audio, null, it) })
        assertEquals("$ERROR_PARAM_INVALID calls failed, exceeding max user number",
            result { calls.calls((1..9).map { "u$it" }, MediaType.Audio, null, it) })
        assertNoCall()

        // Incoming calls the store ignores: one with media code 0, and one with nine callees
        // including alice. Neither becomes the active call nor adds participants.
        for ((caller, callees, media) in listOf(Triple("bob", listOf("alice"), 0), Triple("carol", (1..8).map { "u$it" } + "alice", 1))) {
            CallCloud.remoteCalls(caller, callees, media, "")
            idle()
            assertNoCall()
            assertTrue(people.allParticipants.value.isEmpty())
            CallCloud.remoteHangup(caller)
        }

        // With no incoming or matching call, answering and joining both fail with messages ending
        // in the shown text.
        assertTrue(result { calls.accept(it) }!!.endsWith("no call to answer"))
        assertTrue(result { calls.join("nope", it) }!!.endsWith("no call nope"))
        assertNoCall()

        assertEquals("ok", result { calls.queryRecentCalls("", 10, it) })
        // The two ignored calls still appear in history.
        assertEquals(2, calls.observerState.recentCalls.value.size)
        // History is per user: after switching the login to dave, the same query returns nothing.
        logoutAndReset()
        loginAs("dave")
        assertEquals("ok", result { calls.queryRecentCalls("", 10, it) })
        assertTrue(calls.observerState.recentCalls.value.isEmpty())
    }
}
