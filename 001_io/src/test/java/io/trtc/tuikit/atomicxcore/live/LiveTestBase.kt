/*
 * Gives the live tests their common setup and helpers. Done and LiveDone record completions,
 * idle() drains Robolectric's main looper, and startLive creates a live with a seat template.
 * loginHost runs before each test and logoutAll after it, so every test begins as a freshly
 * logged-in host with no current live.
 */
package io.trtc.tuikit.atomicxcore.live

import android.os.Looper
import com.tencent.imsdk.v2.V2TIMCloud
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.TakeSeatMode
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Logs in as "host", registers the users the tests play, and leaves/logs out after each test. */
abstract class LiveTestBase {
    /** Records completions as "ok" or "fail:<code>:<desc>". */
    class Done : CompletionHandler {
        val results = mutableListOf<String>()
        override fun onSuccess() { results += "ok" }
        override fun onFailure(code: Int, desc: String) { results += "fail:$code:$desc" }
    }

    /**
     * Keeps only the latest success or failure. Both fields stay null until a callback runs, and
     * neither callback clears the other field.
     */
    class LiveDone : LiveInfoCompletionHandler {
        var info: LiveInfo? = null
        var error: String? = null
        override fun onSuccess(liveInfo: LiveInfo) { info = liveInfo }
        override fun onFailure(code: Int, desc: String) { error = "$code:$desc" }
    }

    /**
     * A getter, so each use asks LiveListStore.shared() again instead of holding one instance
     * across reset().
     */
    val liveList get() = LiveListStore.shared()

    /**
     * Runs every task already queued on the main looper; callbacks that the stores post there wait
     * until a test calls this.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun loginHost() {
        V2TIMCloud.reset()
        for (id in listOf("host", "alice", "bob")) V2TIMCloud.registerUser(id, "$id-nick", "https://a.example/$id.png")
        login("host")
    }

    fun login(userID: String) {
        LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, userID, "sig-$userID", null)
        // Touches liveList so that LiveListStore.shared() exists before idle() drains the login
        // callbacks.
        liveList
        idle()
    }

    /** Starts live [liveID] as the logged-in host with a seat template in 1..199 (seats from the seat list). */
    fun startLive(liveID: String, mode: TakeSeatMode = TakeSeatMode.APPLY): LiveDone {
        val done = LiveDone()
        liveList.createLive(LiveInfo(liveID = liveID, liveName = "Live $liveID", seatMode = mode, seatLayoutTemplateID = 1, maxSeatCount = 5), done)
        idle()
        return done
    }

    @After
    fun logoutAll() {
        // Leaves only when a live is current, which is judged by a non-empty liveID.
        if (liveList.liveState.currentLive.value.liveID.isNotEmpty()) liveList.leaveLive(null)
        LoginStore.shared.logout(null)
        idle()
        liveList.reset()
    }
}
