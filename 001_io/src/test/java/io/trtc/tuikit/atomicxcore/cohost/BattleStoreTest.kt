/*
 * Tests a battle store bound to the host's live room, while LiveCloud plays the other hosts
 * inviting, answering, scoring and leaving. The listener writes every callback into the shared
 * events list from CrossRoomTestBase as a short tag, so each test checks both the store's state
 * and the exact order of callbacks. Requests go through the request extension, which idles the
 * main looper so the callback has fired before its result is read. The last test covers rejected
 * input, unknown battles and a request that times out on the clock.
 */
package io.trtc.tuikit.atomicxcore.cohost

import android.os.Looper
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.BattleCode
import io.trtc.tuikit.atomicxcore.api.live.BattleConfig
import io.trtc.tuikit.atomicxcore.api.live.BattleEndedReason
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo
import io.trtc.tuikit.atomicxcore.api.live.BattleListener
import io.trtc.tuikit.atomicxcore.api.live.BattleRequestCallback
import io.trtc.tuikit.atomicxcore.api.live.BattleStore
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.core.LiveCloud
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BattleStoreTest : CrossRoomTestBase() {
    /**
     * Start, join and exit events tag users as userID@liveID; request events use bare user ids
     * through request.
     */
    private val listener = object : BattleListener() {
        override fun onBattleStarted(battleInfo: BattleInfo, inviter: SeatUserInfo, invitees: List<SeatUserInfo>) {
            events += "started:${inviter.tag()}>${invitees.map { it.tag() }}"
        }
        override fun onBattleEnded(battleInfo: BattleInfo, reason: BattleEndedReason?) { events += "ended" }
        override fun onUserJoinBattle(battleID: String, battleUser: SeatUserInfo) { events += "join:${battleUser.tag()}" }
        override fun onUserExitBattle(battleID: String, battleUser: SeatUserInfo) { events += "exit:${battleUser.tag()}" }
        override fun onBattleRequestReceived(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) = request("received", inviter, invitee)
        override fun onBattleRequestCancelled(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) = request("cancelled", inviter, invitee)
        override fun onBattleRequestTimeout(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) = request("timeout", inviter, invitee)
        override fun onBattleRequestAccept(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) = request("accept", inviter, invitee)
        override fun onBattleRequestReject(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) = request("reject", inviter, invitee)
    }

    private fun request(event: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
        events += "$event:${inviter.userID}>${invitee.userID}"
    }

    /**
     * Keeps either the battle info and per-invitee codes from onSuccess, or the error code from
     * onError.
     */
    private class Requested : BattleRequestCallback {
        var info: BattleInfo? = null
        var codes: Map<String, Int>? = null
        var error: Int? = null
        override fun onSuccess(battleInfo: BattleInfo, resultMap: Map<String, Int>) { info = battleInfo; codes = resultMap }
        override fun onError(code: Int, desc: String) { error = code }
    }

    /**
     * A new store for this test's live id, with the listener attached before any event can arrive.
     */
    private fun store() = BattleStore.create(liveID).also { it.addBattleListener(listener) }

    /**
     * Every request uses the same config, which later assertions compare against; the timeout
     * defaults to 10 seconds.
     */
    private fun BattleStore.request(userIDs: List<String>, timeout: Int = 10) =
        Requested().also { requestBattle(BattleConfig(60, true, "pk"), userIDs, timeout, it); idle() }

    @Test
    fun startsBattleWithInviteesAndCancelsOne() {
        val store = store()
        val requested = store.request(listOf("alice", "bob"))
        val battleID = requested.info!!.battleID
        assertEquals(BattleConfig(60, true, "pk"), requested.info!!.config)
        // Both invitees are reached, each with its own SUCCESS code in the result map.
        assertEquals(mapOf("alice" to BattleCode.SUCCESS.value, "bob" to BattleCode.SUCCESS.value), requested.codes)
        assertEquals("ok", done { store.cancelBattleRequest(battleID, listOf("bob"), it) })
        // After bob is cancelled, alice's acceptance starts the battle with only host and alice,
        // inviter first in battleUsers; as the inviter, host gets no received event.
        LiveCloud.remoteRespondBattle("alice", battleID, true)
        idle()
        assertEquals(battleID, store.battleState.currentBattleInfo.value.battleID)
        assertEquals(60, store.battleState.currentBattleInfo.value.config.duration)
        assertEquals(listOf(user("host", liveID), user("alice", "live_alice")), store.battleState.battleUsers.value)
        assertEquals(listOf("cancelled:host>bob", "accept:host>alice", "started:host@$liveID>[alice@live_alice]"), events)
    }

    @Test
    fun answersBattleInvitations() {
        val store = store()
        val fromBob = LiveCloud.remoteRequestBattle("bob", listOf("host"), 60, true, 10)
        idle()
        assertEquals("ok", done { store.rejectBattle(fromBob, it) })
        // The request and its cancel are both queued before the next idle, yet the listener still
        // sees received and then cancelled.
        val cancelled = LiveCloud.remoteRequestBattle("bob", listOf("host"), 60, true, 10)
        LiveCloud.remoteCancelBattle("bob", cancelled, listOf("host"))
        val fromAlice = LiveCloud.remoteRequestBattle("alice", listOf("host"), 60, true, 10)
        idle()
        assertEquals("ok", done { store.acceptBattle(fromAlice, it) })
        // Accepting makes alice's battle the current one, and battleUsers lists the inviter,
        // alice, ahead of host.
        assertEquals(fromAlice, store.battleState.currentBattleInfo.value.battleID)
        assertEquals(listOf(user("alice", "live_alice"), user("host", liveID)), store.battleState.battleUsers.value)
        assertEquals(listOf("received:bob>host", "reject:bob>host", "received:bob>host", "cancelled:bob>host",
            "received:alice>host", "accept:alice>host", "started:alice@live_alice>[host@$liveID]"), events)
    }

    @Test
    fun followsScoresAndLeavesBattle() {
        val store = store()
        val battleID = store.request(listOf("alice", "bob")).info!!.battleID
        // Both accept before the idle; alice's acceptance starts the battle, so only bob is later
        // reported through a join event.
        LiveCloud.remoteRespondBattle("alice", battleID, true)
        LiveCloud.remoteRespondBattle("bob", battleID, true)
        LiveCloud.remoteSetBattleScore("alice", 5)
        LiveCloud.remoteSetBattleScore("bob", 3)
        idle()
        // The host, who never scored, appears with 0 next to the remote scores.
        assertEquals(mapOf("host" to 0, "alice" to 5, "bob" to 3), store.battleState.battleScore.value)
        assertEquals(listOf("host", "alice", "bob"), store.battleState.battleUsers.value.map { it.userID })
        LiveCloud.remoteExitBattle("bob", battleID)
        idle()
        // A remote exit drops that user from both the score map and battleUsers.
        assertEquals(mapOf("host" to 0, "alice" to 5), store.battleState.battleScore.value)
        assertEquals(listOf("host", "alice"), store.battleState.battleUsers.value.map { it.userID })
        assertEquals(listOf("join:bob@live_bob", "exit:bob@live_bob"), events.filter { it.startsWith("join") || it.startsWith("exit") })
        events.clear()
        assertEquals("ok", done { store.exitBattle(battleID, it) })
        // Leaving resets the current battle to a default BattleInfo and empties the users,
        // reporting the host's own exit before the end.
        assertEquals(BattleInfo(), store.battleState.currentBattleInfo.value)
        assertEquals(emptyList<SeatUserInfo>(), store.battleState.battleUsers.value)
        assertEquals(listOf("exit:host@$liveID", "ended"), events)

        // Once the listener is removed it receives nothing, even for a new incoming request.
        store.removeBattleListener(listener)
        events.clear()
        LiveCloud.remoteRequestBattle("alice", listOf("host"), 60, true, 10)
        idle()
        assertEquals(emptyList<String>(), events)
    }

    @Test
    fun refusedAndTimedOutBattleRequests() {
        val store = store()
        // An empty invitee list fails through onError, not through per-user codes.
        assertEquals(TUICommonDefine.Error.INVALID_PARAMETER.value, store.request(emptyList()).error)
        val own = store.request(listOf("host", "nobody"))
        // The host's own user and an unknown id still reach onSuccess, each marked ROOM_NOT_EXISTS
        // in the map.
        assertEquals(mapOf("host" to BattleCode.ROOM_NOT_EXISTS.value, "nobody" to BattleCode.ROOM_NOT_EXISTS.value), own.codes)
        val failed = "fail:${TUICommonDefine.Error.FAILED.value}"
        assertEquals(failed, done { store.acceptBattle("battle-none", it) })
        assertEquals(failed, done { store.exitBattle("battle-none", it) })
        assertEquals(failed, done { store.cancelBattleRequest("battle-none", listOf("alice"), it) })

        // A 5-second timeout, no answer and the clock moved 6 seconds: the request expires, no
        // battle starts and only the timeout event is logged.
        store.request(listOf("alice"), timeout = 5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(BattleInfo(), store.battleState.currentBattleInfo.value)
        assertEquals(listOf("timeout:host>alice"), events)
    }
}
