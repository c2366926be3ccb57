/*
 * Tests LiveCoreView inside a Robolectric activity. It covers a push view declared through XML
 * attributes and a host view whose seats, co-hosts and battles produce overlays from a
 * VideoViewAdapter. It also covers a play view that previews another live, and the static
 * experimental call that sets the co-host layout template. Views are added to the activity content
 * before lives are created, RoomCloud and LiveCloud remote calls act for alice and bob, and idle
 * applies their effects. Layers are read as lists of children: seat tags give user IDs, and
 * overlay tags are the strings TagAdapter set.
 */
package io.trtc.tuikit.atomicxcore.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.R
import io.trtc.tuikit.atomicxcore.api.device.DeviceFocusOwner
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.live.CoHostStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo
import io.trtc.tuikit.atomicxcore.api.live.TakeSeatMode
import io.trtc.tuikit.atomicxcore.api.view.CoreViewType
import io.trtc.tuikit.atomicxcore.api.view.LiveCoreView
import io.trtc.tuikit.atomicxcore.api.view.VideoViewAdapter
import io.trtc.tuikit.atomicxcore.api.view.ViewLayer
import io.trtc.tuikit.atomicxcore.impl.view.live.createLive
import io.trtc.tuikit.atomicxcore.live.LiveTestBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.core.LiveCloud
import standin.core.RoomCloud

/** The live core view of a host or an audience, its overlays, preview and experimental call. */
@RunWith(RobolectricTestRunner::class)
class LiveCoreViewTest : LiveTestBase() {
    /**
     * Built and set up per test instance, so each test gets its own content view.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun closeActivity() {
        activity.finish()
        // Focus is cleared so the next test starts with DeviceFocusOwner.NONE.
        DeviceStore.shared().setFocus(DeviceFocusOwner.NONE)
    }

    private fun show(view: View) = activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(view)

    private fun ViewGroup.kids() = (0 until childCount).map { getChildAt(it) }

    /**
     * Each child of the multi-stream layer is tagged with its SeatInfo, and the cast throws if any
     * child lacks one.
     */
    private fun seatUsers(view: LiveCoreView) = view.layoutMultiStreamLayer.kids().map { (it.tag as SeatInfo).userInfo.userID }

    @Test
    fun hostViewFromXmlShowsOneVideoPerSeat() {
        // The view type comes from the viewType XML attribute, here PUSH_VIEW, which the check
        // below confirms.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.viewType, "PUSH_VIEW").build()
        val view = LiveCoreView(activity, attrs)
        show(view)
        val created = mutableListOf<String>()
        val info = TUILiveListManager.LiveInfo().apply {
            roomId = "live1"
            isSeatEnabled = true
            seatLayoutTemplateId = 600
            maxSeatCount = 4
        }
        view.createLive(info, object : TUILiveListManager.LiveInfoCallback {
            override fun onSuccess(liveInfo: TUILiveListManager.LiveInfo) { created += liveInfo.roomId }
            override fun onError(error: TUICommonDefine.Error, message: String) { created += "$error" }
        })
        // Delivers the creation callback so created holds the room ID before the remote user
        // joins.
        idle()
        RoomCloud.remoteJoin("alice", "live1")
        RoomCloud.remoteTakeSeat("alice", "live1", 1)
        idle()
        assertEquals(listOf("live1"), created)
        assertEquals(CoreViewType.PUSH_VIEW, view.viewType)
        // Two seated users give one video view each and one overlay container per user in each
        // widget layer.
        assertEquals(listOf("host", "alice"), seatUsers(view))
        assertEquals(setOf("host", "alice"), view.tuiVideoViewMap.keys)
        assertEquals(2, view.layoutBackgroundWidgetsLayer.childCount)
        assertEquals(2, view.layoutForegroundWidgetsLayer.childCount)
    }

    /** Tags each overlay with what it stands for, e.g. "host-FOREGROUND-bob". */
    private class TagAdapter(val activity: Activity, val nothing: Boolean = false) : VideoViewAdapter {
        /**
         * With nothing set, every factory returns null, letting a test check that no overlay views
         * are added.
         */
        private fun tagged(tag: String) = if (nothing) null else View(activity).also { it.tag = tag }
        override fun createCoGuestView(userInfo: TUIRoomDefine.SeatFullInfo?, viewLayer: ViewLayer?) = tagged("guest-$viewLayer-${userInfo?.userId}")
        override fun createCoHostView(coHostUser: TUIRoomDefine.SeatFullInfo?, viewLayer: ViewLayer?) = tagged("host-$viewLayer-${coHostUser?.userId}")
        override fun createBattleView(battleUser: TUILiveBattleManager.BattleUser?) = tagged("battle-${battleUser?.userId}")
        override fun createBattleContainerView() = tagged("container")
    }

    /**
     * Each layer child is a per-user container whose children are the adapter's views, so
     * flattening them gives the overlay tags in layer order.
     */
    private fun overlays(layer: ViewGroup) = layer.kids().flatMap { (it as ViewGroup).kids() }.map { it.tag }

    private fun hostView(adapter: VideoViewAdapter?): LiveCoreView {
        val view = LiveCoreView(activity, null, 0, CoreViewType.PUSH_VIEW)
        view.setVideoViewAdapter(adapter)
        // The live ID is set and the view shown before the live is created, so the view follows
        // live1 from the start.
        view.setLiveId("live1")
        show(view)
        liveList.createLive(LiveInfo(liveID = "live1", seatMode = TakeSeatMode.FREE, maxSeatCount = 4), null)
        idle()
        return view
    }

    /** Bob's live2 asks live1 to connect and the host accepts. */
    private fun connectBob() {
        RoomCloud.remoteStartLive("bob", "live2", "Bob")
        LiveCloud.remoteRequestConnection("live2", "live1", 10, "")
        idle()
        // The host's CoHostStore for live1 accepts live2's request with no completion, and idle
        // applies the connection.
        CoHostStore.create("live1").acceptHostConnection("live2", null)
        idle()
    }

    @Test
    fun adapterOverlaysForCoGuestCoHostAndBattle() {
        val view = hostView(TagAdapter(activity))
        RoomCloud.remoteJoin("alice", "live1")
        RoomCloud.remoteTakeSeat("alice", "live1", 1)
        idle()
        assertEquals(listOf("guest-BACKGROUND-host", "guest-BACKGROUND-alice"), overlays(view.layoutBackgroundWidgetsLayer))
        assertEquals(listOf("guest-FOREGROUND-host", "guest-FOREGROUND-alice"), overlays(view.layoutForegroundWidgetsLayer))
        RoomCloud.remoteLeaveSeat("alice", "live1")
        connectBob()
        // bob opens a battle with host, so each gets a battle overlay in the foreground and the
        // battle layer holds the container view.
        LiveCloud.remoteRequestBattle("bob", listOf("host"), 60, false, 10)
        idle()
        assertEquals(listOf("host", "bob"), seatUsers(view))
        // Sets are compared here, so overlay order is not checked once co-host and battle views
        // mix.
        assertEquals(setOf("guest-BACKGROUND-host", "host-BACKGROUND-bob"), overlays(view.layoutBackgroundWidgetsLayer).toSet())
        assertEquals(setOf("guest-FOREGROUND-host", "battle-host", "host-FOREGROUND-bob", "battle-bob"),
            overlays(view.layoutForegroundWidgetsLayer).toSet())
        assertEquals(listOf("container"), view.layoutBattleWidgetsLayerLayer.kids().map { it.tag })
    }

    @Test
    fun previewPlaysALiveBeforeJoining() {
        val view = LiveCoreView(activity)
        show(view)
        RoomCloud.remoteStartLive("bob", "live2", "Bob")
        val played = mutableListOf<String>()
        val callback = object : TUIRoomDefine.PlayCallback {
            override fun onPlaying(userId: String?) { played += "playing:$userId" }
            override fun onLoading(userId: String?) {}
            override fun onPlayError(userId: String?, error: TUICommonDefine.Error?, message: String?) { played += "error:$error" }
        }
        // Both previews share one callback. live2 plays bob's stream, while live3 was never
        // started and reports FAILED.
        view.startPreviewLiveStream("live2", true, callback)
        view.startPreviewLiveStream("live3", true, callback)
        idle()
        view.stopPreviewLiveStream("live2")
        idle()
        assertEquals(listOf("playing:bob", "error:FAILED"), played)
        // A view built from the activity alone reports PLAY_VIEW after previewing.
        assertEquals(CoreViewType.PLAY_VIEW, view.viewType)
    }

    @Test
    fun experimentalCoHostTemplateShapesTheLayout() {
        // The template is set before the host view exists, and after bob connects the layout
        // canvas reports 601.
        LiveCoreView.callExperimentalAPI("""{"api":"setCoHostTemplateId","params":{"templateId":601}}""")
        val view = hostView(null)
        connectBob()
        assertEquals(601, view.layoutMultiStreamLayer.template?.canvas?.templateID)
        assertEquals(listOf("host", "bob"), seatUsers(view))
    }

    @Test
    fun viewWithoutLiveIdAdapterWithoutViewsAndMalformedExperimentalCall() {
        // This view never receives setLiveId, so live1's seats never reach it and it has no
        // observer.
        val noLive = LiveCoreView(activity, null, 0, CoreViewType.PUSH_VIEW)
        show(noLive)
        val view = hostView(TagAdapter(activity, nothing = true))
        RoomCloud.remoteJoin("alice", "live1")
        RoomCloud.remoteTakeSeat("alice", "live1", 1)
        idle()
        assertEquals(emptyList<String>(), seatUsers(noLive))
        assertNull(noLive.liveCoreViewImplObserver)
        assertEquals(listOf("host", "alice"), seatUsers(view))
        assertEquals(emptyList<Any>(), overlays(view.layoutBackgroundWidgetsLayer) + overlays(view.layoutForegroundWidgetsLayer))
        // Containers are still created per seated user even when the adapter returns no views.
        assertEquals(2, view.layoutForegroundWidgetsLayer.childCount)
        // A call without params is caught, not thrown.
        LiveCoreView.callExperimentalAPI("""{"api":"setCoHostTemplateId"}""")
    }
}
