/*
 * Covers the live directory and the current live through the shared liveList store. The tests page
 * the list of lives, start and end the user's own live, join and leave others', and edit a live's
 * info and metadata. Remote lives and remote actions come from RoomCloud and LiveCloud, while
 * liveState exposes the loaded list, its paging cursor and the current live, which the tests read
 * after each step. The listener records end and kick notices as strings so their order can be
 * compared, and callback payloads are captured into locals before asserting.
 */
package io.trtc.tuikit.atomicxcore.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import io.trtc.tuikit.atomicxcore.api.live.LiveEndedReason
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveKickedOutReason
import io.trtc.tuikit.atomicxcore.api.live.LiveListListener
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.MetaDataCompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.StopLiveCompletionHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.core.LiveCloud
import standin.core.RoomCloud

@RunWith(RobolectricTestRunner::class)
class LiveListStoreTest : LiveTestBase() {
    private val events = mutableListOf<String>()
    private val listener = object : LiveListListener() {
        override fun onLiveEnded(liveID: String, reason: LiveEndedReason, message: String) {
            events += "ended:$liveID:$reason"
        }
        override fun onKickedOutOfLive(liveID: String, reason: LiveKickedOutReason, message: String) {
            events += "kicked:$liveID:$reason"
        }
    }

    @Test
    fun browseLiveRooms() {
        RoomCloud.remoteStartLive("alice", "a1", "Alice live")
        RoomCloud.remoteStartLive("bob", "b1", "Bob live")
        val done = Done()
        // An empty cursor starts from the first page, and a count of 1 loads one of the two lives.
        liveList.fetchLiveList("", 1, done)
        idle()
        val first = liveList.liveState.liveList.value
        assertEquals(1, first.size)
        // Passing the cursor the store kept asks for the next page, which is appended after the
        // first instead of replacing it.
        liveList.fetchLiveList(liveList.liveState.liveListCursor.value, 1, done)
        idle()
        assertEquals(listOf("ok", "ok"), done.results)
        val all = liveList.liveState.liveList.value
        assertEquals(first[0], all[0])
        // Compared as sets, so the check holds whichever live came on the first page.
        assertEquals(setOf("a1" to "alice", "b1" to "bob"), all.map { it.liveID to it.liveOwner.userID }.toSet())
        assertEquals(setOf("Alice live", "Bob live"), all.map { it.liveName }.toSet())
        // reset empties both the loaded list and the cursor.
        liveList.reset()
        assertEquals(emptyList<LiveInfo>(), liveList.liveState.liveList.value)
        assertEquals("", liveList.liveState.liveListCursor.value)
    }

    @Test
    fun hostStartsAndEndsLive() {
        val started = startLive("live1")
        // startLive yields the live info with the logged-in user host as owner, and the name reads
        // Live live1.
        assertEquals("live1" to "host", started.info!!.liveID to started.info!!.liveOwner.userID)
        assertEquals("Live live1", liveList.liveState.currentLive.value.liveName)
        // The per-live stores were set up and loaded on entering
        assertEquals("host", LiveSeatStore.create("live1").liveSeatState.seatList.value[0].userInfo.userID)
        RoomCloud.remoteJoin("alice", "live1")
        LiveCloud.remoteSendLike("alice", "live1", 4)
        idle()
        var stats: TUILiveListManager.LiveStatisticsData? = null
        // endLive reports the live's statistics on success, and the 4 likes alice sent show up as
        // totalLikesReceived.
        liveList.endLive(object : StopLiveCompletionHandler {
            override fun onSuccess(statisticsData: TUILiveListManager.LiveStatisticsData) { stats = statisticsData }
            override fun onFailure(code: Int, desc: String) {}
        })
        idle()
        assertEquals(4, stats!!.totalLikesReceived)
        assertEquals("", liveList.liveState.currentLive.value.liveID)
        // After ending, the room is either gone or no longer marked live, and takeIf turns both
        // cases into null.
        assertEquals(null, RoomCloud.room("live1")?.takeIf { it.live })
    }

    @Test
    fun joinLeaveAndBeEjected() {
        RoomCloud.remoteStartLive("alice", "a1", "Alice live")
        RoomCloud.remoteStartLive("bob", "b1", "Bob live")
        liveList.addLiveListListener(listener)
        val joined = LiveDone()
        liveList.joinLive("a1", joined)
        idle()
        assertEquals("alice", joined.info!!.liveOwner.userID)
        assertEquals("a1", liveList.liveState.currentLive.value.liveID)
        val left = Done()
        liveList.leaveLive(left)
        idle()
        assertEquals(listOf("ok"), left.results)
        assertEquals("", liveList.liveState.currentLive.value.liveID)
        liveList.joinLive("a1", null)
        idle()
        // A dismissed room reaches the listener as ENDED_BY_HOST and clears the current live.
        RoomCloud.remoteDismiss("a1")
        idle()
        assertEquals("", liveList.liveState.currentLive.value.liveID)
        liveList.joinLive("b1", null)
        idle()
        // bob, b1's owner, removing the user arrives as BY_ADMIN and clears the current live.
        RoomCloud.remoteKickOut("bob", "b1", "host")
        idle()
        assertEquals(listOf("ended:a1:ENDED_BY_HOST", "kicked:b1:BY_ADMIN"), events)
        assertEquals("", liveList.liveState.currentLive.value.liveID)
        liveList.removeLiveListListener(listener)
    }

    @Test
    fun editLiveInfo() {
        startLive("live1")
        // The list is loaded first, so the edit can be checked there as well as in the current
        // live.
        liveList.fetchLiveList("", 10, null)
        idle()
        val done = Done()
        liveList.updateLiveInfo(LiveInfo(liveID = "live1", liveName = "New name", notice = "Hi", coverURL = "c.png"),
            listOf(LiveInfo.ModifyFlag.LIVE_NAME, LiveInfo.ModifyFlag.NOTICE), done)
        idle()
        assertEquals(listOf("ok"), done.results)
        val current = liveList.liveState.currentLive.value
        assertEquals(Triple("New name", "Hi", ""), Triple(current.liveName, current.notice, current.coverURL))
        assertEquals("New name", liveList.liveState.liveList.value.single { it.liveID == "live1" }.liveName)
    }

    @Test
    fun readAndWriteRoomMetadata() {
        startLive("live1")
        val done = Done()
        liveList.updateLiveMetaData(hashMapOf("topic" to "music", "level" to "3"), done)
        idle()
        assertEquals(listOf("ok"), done.results)
        // The metadata written shows up in the current live as a map.
        assertEquals(mapOf("topic" to "music", "level" to "3"), liveList.liveState.currentLive.value.metaData)
        var read: Map<String, String>? = null
        // Asking for one key returns only that key, not the whole stored map.
        liveList.queryMetaData(listOf("topic"), object : MetaDataCompletionHandler {
            override fun onSuccess(metaData: HashMap<String, String>) { read = metaData }
            override fun onFailure(code: Int, desc: String) {}
        })
        idle()
        assertEquals(mapOf("topic" to "music"), read)
    }

    @Test
    fun checksOfLiveList() {
        RoomCloud.remoteStartLive("alice", "a1", "Alice live")
        RoomCloud.remoteStartLive("bob", "b1", "Bob live")
        // A page overlapping the loaded list adds no repeated live
        liveList.fetchLiveList("", 2, null)
        idle()
        // The page at cursor 0 overlaps the lives already loaded, so the list stays at 2.
        liveList.fetchLiveList("0", 2, null)
        idle()
        assertEquals(2, liveList.liveState.liveList.value.size)
        // Joining with no live ID is refused (with JVM assertions on) and leaves no current live
        assertThrows(AssertionError::class.java) { liveList.joinLive(null, null) }
        assertEquals("", liveList.liveState.currentLive.value.liveID)
    }
}
