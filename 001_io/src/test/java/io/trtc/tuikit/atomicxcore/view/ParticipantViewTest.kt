/*
 * Robolectric tests of ParticipantView inside a real Activity. The first test logs in as alice and
 * starts a video call to bob. It has CallCloud report that bob accepted and that his video is
 * available, then lays out one view per user. It checks that each view's first child is its
 * videoView and that the "call_state" log holds bob's playing event and the render-params success.
 * The second test clears the current profile and expects no child at all, and tearDown resets the
 * shared stores both tests use.
 */
package io.trtc.tuikit.atomicxcore.view

import android.app.Activity
import android.widget.LinearLayout
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.CallParams
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.MediaType
import com.tencent.cloud.tuikit.engine.common.ContextProvider
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.VideoStreamType
import io.trtc.tuikit.atomicxcore.api.call.CallListStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceFocusOwner
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.view.ParticipantView
import io.trtc.tuikit.atomicxcore.impl.login.LoginStoreImpl
import io.trtc.tuikit.atomicxcore.contact.idle
import io.trtc.tuikit.atomicxcore.contact.loginAs
import io.trtc.tuikit.atomicxcore.contact.logoutAndReset
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import standin.core.CallCloud

/** A call participant's video; the call stand-in plays the callee. */
@RunWith(RobolectricTestRunner::class)
class ParticipantViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Reads Robolectric's captured log for tag "call_state" and keeps the text after the first
     * space of each message; a message with no space is kept whole.
     */
    private fun callLog() = ShadowLog.getLogsForTag("call_state").map { it.msg.substringAfter(' ') }

    /**
     * Puts the views into one LinearLayout as the activity's content, then calls idle() so the
     * assertions run after it.
     */
    private fun show(vararg views: ParticipantView) {
        activity.setContentView(LinearLayout(activity).apply { views.forEach { addView(it) } })
        idle()
    }

    @After
    fun tearDown() {
        // The shared stores outlive each test, so the call is hung up, the user logged out and
        // device focus set back to NONE before the next test runs.
        CallListStore.shared.hangup(null)
        activity.finish()
        logoutAndReset()
        DeviceStore.shared().setFocus(DeviceFocusOwner.NONE)
    }

    @Test
    fun participantViewsBindTheirVideo() {
        loginAs("alice", "bob")
        ContextProvider.setContext(RuntimeEnvironment.getApplication())
        CallListStore.shared.calls(listOf("bob"), MediaType.Video, CallParams(), null)
        idle()
        CallCloud.remoteAccept("bob")
        CallCloud.remoteVideoAvailable("bob", true)
        idle()
        val self = ParticipantView(activity, "alice", VideoStreamType.CAMERA_STREAM)
        val bob = ParticipantView(activity, "bob", VideoStreamType.CAMERA_STREAM)
        show(self, bob)
        bob.setVideoRenderParams(TUICommonDefine.VideoRenderParams())
        idle()
        assertEquals(listOf(self.videoView), listOf(self.getChildAt(0)))
        assertEquals(listOf(bob.videoView), listOf(bob.getChildAt(0)))
        assertTrue(callLog().containsAll(listOf("onPlaying userId=bob", "setVideoRenderParams success.")))
    }

    @Test
    fun noLoggedInUserBindsNothing() {
        // As in a process that never logged in: logout keeps the last profile.
        (LoginStore.shared as LoginStoreImpl).userProfileFlow.value = null
        val view = ParticipantView(activity, "bob", VideoStreamType.CAMERA_STREAM)
        show(view)
        assertEquals(0, view.childCount)
    }
}
