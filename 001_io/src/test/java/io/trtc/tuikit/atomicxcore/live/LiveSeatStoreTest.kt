package io.trtc.tuikit.atomicxcore.live

import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.live.DeviceControlPolicy
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.TakeSeatMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.core.RoomCloud

@RunWith(RobolectricTestRunner::class)
class LiveSeatStoreTest : LiveTestBase() {
    private fun seated(store: LiveSeatStore) =
        store.liveSeatState.seatList.value.filter { it.userInfo.userID.isNotEmpty() }.map { it.index to it.userInfo.userID }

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
        val done = Done()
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
    fun muteAndUnmuteMicOnSeat() {
        startLive("live1")
        val store = LiveSeatStore.create("live1")
        val mic = { store.liveSeatState.seatList.value[0].userInfo.microphoneStatus }
        val done = Done()
        DeviceStore.shared().openLocalMicrophone(done)
        idle()
        assertEquals(DeviceStatus.ON, mic())
        store.muteMicrophone()
        idle()
        assertEquals(DeviceStatus.OFF, mic())
        store.unmuteMicrophone(done)
        RoomCloud.remoteSpeak("live1", "host", 60)
        idle()
        assertEquals(listOf("ok", "ok"), done.results)
        assertEquals(DeviceStatus.ON, mic())
        assertEquals(60, store.liveSeatState.speakingUsers.value["host"])
        DeviceStore.shared().closeLocalMicrophone()
    }

    @Test
    fun hostArrangesSeats() {
        val store = withGuests()
        assertEquals(listOf(0 to "host", 1 to "alice", 2 to "bob"), seated(store))
        val done = Done()
        store.kickUserOutOfSeat("alice", done)
        store.moveUserToSeat("bob", 3, null, done)
        store.lockSeat(4, done)
        idle()
        assertEquals(listOf(0 to "host", 3 to "bob"), seated(store))
        assertEquals(listOf(4), store.liveSeatState.seatList.value.filter { it.isLocked }.map { it.index })
        store.unlockSeat(4, done)
        idle()
        assertEquals(listOf("ok", "ok", "ok", "ok"), done.results)
        assertEquals(emptyList<Int>(), store.liveSeatState.seatList.value.filter { it.isLocked }.map { it.index })
    }

    @Test
    fun hostOpensAndClosesGuestDevices() {
        val store = withGuests()
        val alice = { store.liveSeatState.seatList.value[1].userInfo.let { it.allowOpenCamera to it.allowOpenMicrophone } }
        val done = Done()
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
        store.takeSeat(99, done)
        idle()
        assertEquals(listOf(0 to "host", 1 to "alice", 2 to "bob"), seated(store))
        assertEquals(listOf("fail:-1:user not find", "fail:-1:user not find"), done.results.take(2))
        assertEquals(4, done.results.count { it.startsWith("fail") })
    }
}
