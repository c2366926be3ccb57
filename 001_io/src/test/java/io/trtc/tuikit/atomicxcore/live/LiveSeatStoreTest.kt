/*
 * Drives LiveSeatStore under Robolectric against RoomCloud, whose remote calls act for other users
 * in the same live, and checks what the store publishes: the seat list, the canvas, device states,
 * speaking volumes and admin device events. Each test starts a live as "host" through
 * LiveTestBase, or seats two guests with withGuests, then calls the store. After each call it runs
 * idle() so that callbacks posted to the main looper land before the asserts. Completions collect
 * in a shared Done whose results list is checked in call order, and admin device events are
 * appended to events by listener.
 */
package io.trtc.tuikit.atomicxcore.live

import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.live.DeviceControlPolicy
import io.trtc.tuikit.atomicxcore.api.live.LiveCanvas
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatListener
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.RegionInfo
import io.trtc.tuikit.atomicxcore.api.live.TakeSeatMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.core.RoomCloud

@RunWith(RobolectricTestRunner::class)
class LiveSeatStoreTest : LiveTestBase() {
    /**
     * Reduces the seat list to (index, userID) pairs for occupied seats only, dropping seats whose
     * userID is empty. For example, host on seat 0 and bob on seat 3 give [(0, host), (3, bob)],
     * whatever the seat count.
     */
    private fun seated(store: LiveSeatStore) =
        store.liveSeatState.seatList.value.filter { it.userInfo.userID.isNotEmpty() }.map { it.index to it.userInfo.userID }

    /**
     * Filled by listener in arrival order. Only hostOpensAndClosesGuestDevices registers that
     * listener, so the list stays empty in every other test.
     */
    private val events = mutableListOf<String>()
    /**
     * Turns each admin device callback into a string, adding the policy for the open events, so
     * one list assert checks both the order and the policy.
     */
    private val listener = object : LiveSeatListener() {
        override fun onLocalCameraOpenedByAdmin(policy: DeviceControlPolicy) { events += "cameraOpened:$policy" }
        override fun onLocalCameraClosedByAdmin() { events += "cameraClosed" }
        override fun onLocalMicrophoneOpenedByAdmin(policy: DeviceControlPolicy) { events += "micOpened:$policy" }
        override fun onLocalMicrophoneClosedByAdmin() { events += "micClosed" }
    }

    /**
     * Starts live1 in FREE mode and seats alice on 1 and bob on 2. idle() runs before the store is
     * created, so the store's first seat list already holds all three users.
     */
    private fun withGuests(): LiveSeatStore {
        startLive("live1", TakeSeatMode.FREE)
        RoomCloud.remoteJoin("alice", "live1")
        RoomCloud.remoteJoin("bob", "live1")
        RoomCloud.remoteTakeSeat("alice", "live1", 1)
        RoomCloud.remoteTakeSeat("bob", "live1", 2)
        idle()
        return LiveSeatStore.create("live1")
    }

    @Test
    fun takeLeaveAndMoveOwnSeat() {
        startLive("live1", TakeSeatMode.FREE)
        val store = LiveSeatStore.create("live1")
        assertEquals(listOf(0 to "host"), seated(store))
        // One Done gathers all three completions, so the final assert expects three "ok" entries,
        // in the order move, leave, take.
        val done = Done()
        // A null policy is enough here because seat 2 is empty; checksOfSeats shows the same null
        // policy aborting a move onto an occupied seat.
        store.moveUserToSeat("host", 2, null, done)
        idle()
        assertEquals(listOf(2 to "host"), seated(store))
        store.leaveSeat(done)
        idle()
        assertEquals(emptyList<Pair<Int, String>>(), seated(store))
        store.takeSeat(1, done)
        idle()
        assertEquals(listOf("ok", "ok", "ok"), done.results)
        assertEquals(listOf(1 to "host"), seated(store))
    }

    @Test
    fun takeOwnSeatInUnlimitedRoom() {
        // A template outside 1..199 (the default 600): seats and canvas come from the core's layout
        liveList.createLive(LiveInfo(liveID = "live1", seatMode = TakeSeatMode.FREE, maxSeatCount = 5), null)
        idle()
        val store = LiveSeatStore.create("live1")
        assertEquals(listOf(0 to "host"), seated(store))
        assertEquals(LiveCanvas(720, 1280, 600), store.liveSeatState.canvas.value)
        val done = Done()
        store.leaveSeat(done)
        idle()
        assertEquals(emptyList<Pair<Int, String>>(), seated(store))
        store.takeSeat(2, done)
        idle()
        assertEquals(listOf("ok", "ok"), done.results)
        assertEquals(listOf(2 to "host"), seated(store))
        // The first seatList entry has the whole 720x1280 canvas as its region, matching the
        // canvas asserted above.
        assertEquals(RegionInfo(0, 0, 720, 1280, 0), store.liveSeatState.seatList.value[0].region)
    }

    @Test
    fun muteAndUnmuteMicOnSeat() {
        // The default template (600): the seats' devices come from the core's layout
        liveList.createLive(LiveInfo(liveID = "live1", maxSeatCount = 5), null)
        idle()
        val store = LiveSeatStore.create("live1")
        // Read lazily so that each assert sees the seat list's current value after idle().
        val mic = { store.liveSeatState.seatList.value[0].userInfo.microphoneStatus }
        val done = Done()
        // Both device opens report into done and give two of the three "ok" results checked later;
        // unmuteMicrophone gives the third.
        DeviceStore.shared().openLocalMicrophone(done)
        DeviceStore.shared().openLocalCamera(true, done)
        idle()
        assertEquals(DeviceStatus.ON to DeviceStatus.ON, mic() to store.liveSeatState.seatList.value[0].userInfo.cameraStatus)
        // muteMicrophone takes no completion, so only the seat's microphone status shows its
        // effect.
        store.muteMicrophone()
        idle()
        assertEquals(DeviceStatus.OFF, mic())
        store.unmuteMicrophone(done)
        // Reports a volume of 60 for the host, which then appears in speakingUsers under the user
        // ID "host".
        RoomCloud.remoteSpeak("live1", "host", 60)
        idle()
        assertEquals(listOf("ok", "ok", "ok"), done.results)
        assertEquals(DeviceStatus.ON, mic())
        assertEquals(60, store.liveSeatState.speakingUsers.value["host"])
        // DeviceStore.shared() is one instance across tests, so the devices opened here are closed
        // before the test ends.
        DeviceStore.shared().closeLocalMicrophone()
        DeviceStore.shared().closeLocalCamera()
    }

    @Test
    fun hostArrangesSeats() {
        val store = withGuests()
        assertEquals(listOf(0 to "host", 1 to "alice", 2 to "bob"), seated(store))
        val done = Done()
        // All three calls go out before a single idle(), so their effects are checked together:
        // the kick empties seat 1, and the move puts bob on 3 and frees 2.
        store.kickUserOutOfSeat("alice", done)
        store.moveUserToSeat("bob", 3, null, done)
        store.lockSeat(4, done)
        idle()
        assertEquals(listOf(0 to "host", 3 to "bob"), seated(store))
        // Seat 4 was empty, so locking it changes only its isLocked flag and not who is seated.
        assertEquals(listOf(4), store.liveSeatState.seatList.value.filter { it.isLocked }.map { it.index })
        store.unlockSeat(4, done)
        idle()
        assertEquals(listOf("ok", "ok", "ok", "ok"), done.results)
        assertEquals(emptyList<Int>(), store.liveSeatState.seatList.value.filter { it.isLocked }.map { it.index })
    }

    @Test
    fun hostOpensAndClosesGuestDevices() {
        val store = withGuests()
        // Reads list position 1, where withGuests seated alice, as the pair (allowOpenCamera,
        // allowOpenMicrophone).
        val alice = { store.liveSeatState.seatList.value[1].userInfo.let { it.allowOpenCamera to it.allowOpenMicrophone } }
        val done = Done()
        // Each call changes only its own flag. Closing the camera gives (false, true) and closing
        // the microphone gives (false, false); the two opens then restore the flags one at a time.
        store.closeRemoteCamera("alice", done)
        idle()
        assertEquals(false to true, alice())
        store.closeRemoteMicrophone("alice", done)
        idle()
        assertEquals(false to false, alice())
        store.openRemoteCamera("alice", DeviceControlPolicy.UNLOCK_ONLY, done)
        idle()
        assertEquals(true to false, alice())
        store.openRemoteMicrophone("alice", DeviceControlPolicy.UNLOCK_ONLY, done)
        idle()
        assertEquals(true to true, alice())
        assertEquals(listOf("ok", "ok", "ok", "ok"), done.results)
        // Guest side: on alice's seat, the logged-in user hears of her locks
        liveList.leaveLive(null)
        RoomCloud.remoteStartLive("alice", "a1", "Alice live")
        liveList.joinLive("a1", null)
        idle()
        val guest = LiveSeatStore.create("a1")
        guest.addLiveSeatEventListener(listener)
        // The take produces one request on a1, and the seat is only granted once alice accepts
        // that single pending request below.
        guest.takeSeat(1, null)
        idle()
        RoomCloud.remoteRespond("alice", RoomCloud.requests("a1").single(), true)
        // With these flags the guest gets cameraClosed. Setting the last flag to true as well then
        // gives micClosed, and clearing both gives the two open events with UNLOCK_ONLY, as the
        // final events assert shows.
        RoomCloud.remoteLockSeat("alice", "a1", 1, false, true, false)
        idle()
        RoomCloud.remoteLockSeat("alice", "a1", 1, false, true, true)
        idle()
        // The logged-in user's own entry is found by userID "host", not by list position.
        val mine = guest.liveSeatState.seatList.value.single { it.userInfo.userID == "host" }.userInfo
        assertEquals(false to false, mine.allowOpenCamera to mine.allowOpenMicrophone)
        RoomCloud.remoteLockSeat("alice", "a1", 1, false, false, false)
        idle()
        assertEquals(listOf("cameraClosed", "micClosed", "cameraOpened:UNLOCK_ONLY", "micOpened:UNLOCK_ONLY"), events)
    }

    @Test
    fun checksOfSeats() {
        val store = withGuests()
        val done = Done()
        // Devices of someone not seated, or of no one, can't be controlled
        store.closeRemoteCamera("nobody", done)
        store.openRemoteMicrophone("", DeviceControlPolicy.UNLOCK_ONLY, done)
        // Without a policy a move onto a taken seat is aborted; a seat out of range is refused
        store.moveUserToSeat("bob", 1, null, done)
        idle()
        // 99 is beyond the five seats set by maxSeatCount in startLive, so this take is refused.
        store.takeSeat(99, done)
        idle()
        assertEquals(listOf(0 to "host", 1 to "alice", 2 to "bob"), seated(store))
        // The two device calls, one on a user who is not seated and one on an empty user ID, both
        // fail with code -1 and "user not find". Adding the aborted move and the out-of-range take
        // gives four failures in all.
        assertEquals(listOf("fail:-1:user not find", "fail:-1:user not find"), done.results.take(2))
        assertEquals(4, done.results.count { it.startsWith("fail") })
    }

    @Test
    fun takeSeatRefusedByTheHostFails() {
        RoomCloud.remoteStartLive("alice", "a1", "Alice live")
        liveList.joinLive("a1", null)
        idle()
        val done = Done()
        // The take sends a request to the owner of a1, and its completion waits until alice
        // answers.
        LiveSeatStore.create("a1").takeSeat(1, done)
        idle()
        // Rejecting the single pending request makes takeSeat's completion fail, and it is
        // recorded exactly once.
        RoomCloud.remoteRespond("alice", RoomCloud.requests("a1").single(), false)
        idle()
        assertEquals(1, done.results.count { it.startsWith("fail") })
    }
}
