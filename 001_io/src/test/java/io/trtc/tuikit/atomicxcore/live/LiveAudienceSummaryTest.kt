/*
 * Checks who watches a live and the totals kept for it, through LiveAudienceStore and
 * LiveSummaryStore. A listener writes joins, leaves and message bans into events, and audience()
 * reads the store's current list as user IDs. Remote users act through RoomCloud and LiveCloud,
 * and each test compares the store state after each step.
 */
package io.trtc.tuikit.atomicxcore.live

import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.core.LiveCloud
import standin.core.RoomCloud

@RunWith(RobolectricTestRunner::class)
class LiveAudienceSummaryTest : LiveTestBase() {
    private val events = mutableListOf<String>()
    private val listener = object : LiveAudienceListener() {
        override fun onAudienceJoined(audience: LiveUserInfo) { events += "joined:${audience.userID}" }
        override fun onAudienceLeft(audience: LiveUserInfo) { events += "left:${audience.userID}" }
        override fun onAudienceMessageDisabled(audience: LiveUserInfo, isDisable: Boolean) {
            events += "muted:${audience.userID}:$isDisable"
        }
    }

    /**
     * Keeps list order, so assertions on it also check the order in which users joined.
     */
    private fun audience(store: LiveAudienceStore) = store.liveAudienceState.audienceList.value.map { it.userID }

    @Test
    fun seeWhoIsWatching() {
        RoomCloud.remoteStartLive("alice", "a1", "Alice live")
        RoomCloud.remoteJoin("bob", "a1")
        liveList.joinLive("a1", null)
        idle()
        val store = LiveAudienceStore.create("a1")
        store.addLiveAudienceListener(listener)
        // As a viewer of alice's live, the logged-in user host is counted in the audience next to
        // bob.
        assertEquals(setOf("bob", "host"), audience(store).toSet())
        RoomCloud.remoteLeave("bob", "a1")
        idle()
        val done = Done()
        // The refetch after bob left reads one viewer, matching audienceCount 1.
        store.fetchAudienceList(done)
        idle()
        assertEquals(listOf("ok"), done.results)
        assertEquals(listOf("host"), audience(store))
        assertEquals(1, store.liveAudienceState.audienceCount.value)
        // bob leaving is the only event, since the listener was added after his join.
        assertEquals(listOf("left:bob"), events)
        // Arrivals in a live switched to without leaving are not this one's audience
        RoomCloud.remoteStartLive("bob", "b1", "Bob live")
        // b1 is joined without leaving a1, and alice arriving there must not show up in a1's
        // store.
        liveList.joinLive("b1", null)
        RoomCloud.remoteJoin("alice", "b1")
        idle()
        assertEquals(listOf("host"), audience(store))
    }

    @Test
    fun moderateAudience() {
        startLive("live1")
        val store = LiveAudienceStore.create("live1")
        store.addLiveAudienceListener(listener)
        RoomCloud.remoteJoin("alice", "live1")
        RoomCloud.remoteJoin("bob", "live1")
        idle()
        // In the user's own live the host is not listed; only alice and bob are counted.
        assertEquals(listOf("alice", "bob"), audience(store))
        assertEquals(2, store.liveAudienceState.audienceCount.value)
        val done = Done()
        store.setAdministrator("alice", done)
        store.disableSendMessage("bob", true, done)
        store.kickUserOutOfRoom("bob", done)
        idle()
        // setAdministrator shows as the MANAGER role on alice in the room, and revoking returns
        // her to GENERAL.
        assertEquals(RoomCloud.MANAGER, RoomCloud.room("live1").member("alice").role)
        store.revokeAdministrator("alice", done)
        idle()
        assertEquals(RoomCloud.GENERAL, RoomCloud.room("live1").member("alice").role)
        assertEquals(listOf("ok", "ok", "ok", "ok"), done.results)
        assertEquals(listOf("alice"), audience(store))
        // Muting bob fires the muted event and kicking him fires left, so a kick counts as leaving
        // the audience.
        assertEquals(listOf("joined:alice", "joined:bob", "muted:bob:true", "left:bob"), events)
    }

    @Test
    fun showLiveStatistics() {
        startLive("live1")
        RoomCloud.remoteJoin("alice", "live1")
        LiveCloud.remoteSendGift("alice", "live1", "cake", 2)
        LiveCloud.remoteSendLike("alice", "live1", 7)
        RoomCloud.remoteSendCustom("alice", "live1", "biz", "d")
        idle()
        val summary = LiveSummaryStore.create("live1").liveSummaryState.summaryData.value
        // Two cakes make 2 gifts and 40 coins from one sender, 20 each; the 7 likes are counted,
        // and the custom chat message adds to none of these.
        assertEquals(listOf(2, 40, 1, 7), listOf(summary.totalGiftsSent, summary.totalGiftCoins,
            summary.totalGiftUniqueSenders, summary.totalLikesReceived))
    }
}
