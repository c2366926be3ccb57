/*
 * Shared setup for cross-room tests: each test logs in as host and starts its own live, while
 * alice and bob run lives of their own through RoomCloud. It also provides the event log, an idle
 * that runs the main looper, and helpers that build expected seat users and collect completion
 * results.
 */
package io.trtc.tuikit.atomicxcore.cohost

import android.os.Looper
import com.tencent.imsdk.v2.V2TIMCloud
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.core.RoomCloud

/** "host" logged in and live in [liveID] (new for each test); "alice" and "bob" host their own lives. */
abstract class CrossRoomTestBase {
    /**
     * Turns a completion into "ok" or "fail:code", dropping the description.
     */
    class Done : CompletionHandler {
        var result: String? = null
        override fun onSuccess() { result = "ok" }
        override fun onFailure(code: Int, desc: String) { result = "fail:$code" }
    }

    /**
     * JUnit makes a new instance for each test, so the shared counter gives each test a distinct
     * live id.
     */
    val liveID = "live_host_${++count}"
    val events = mutableListOf<String>()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun done(call: (Done) -> Unit): String? = Done().also { call(it); idle() }.result

    /**
     * Built to match what goLive registered for each user, so it can be compared with values from
     * the stores.
     */
    fun user(id: String, liveID: String) = SeatUserInfo(id, "$id-nick", "https://a.example/$id.png", liveID = liveID)

    fun SeatUserInfo.tag() = "$userID@$liveID"

    @Before
    fun goLive() {
        // Clears users left by earlier tests before registering the three used here.
        V2TIMCloud.reset()
        for (id in listOf("host", "alice", "bob")) V2TIMCloud.registerUser(id, "$id-nick", "https://a.example/$id.png")
        LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, "host", "sig", null)
        // The login must settle before createLive, whose result is then checked by its returned
        // id.
        idle()
        var live: LiveInfo? = null
        LiveListStore.shared().createLive(LiveInfo(liveID = liveID, liveName = "host live"), object : LiveInfoCompletionHandler {
            override fun onSuccess(liveInfo: LiveInfo) { live = liveInfo }
            override fun onFailure(code: Int, desc: String) {}
        })
        idle()
        assertEquals(liveID, live?.liveID)
        RoomCloud.remoteStartLive("alice", "live_alice", "alice live")
        RoomCloud.remoteStartLive("bob", "live_bob", "bob live")
        idle()
    }

    @After
    fun leave() {
        // Ends the live before logging out, then resets the shared list store so the next test
        // starts without it.
        LiveListStore.shared().endLive(null)
        LoginStore.shared.logout(null)
        idle()
        LiveListStore.shared().reset()
    }

    companion object {
        var count = 0
    }
}
