/*
 * A custom Android view that stacks the live-stream layer views and keeps shared maps of video and
 * seat views keyed by strings. The view type comes from the constructor argument or, when that is
 * PLAY_VIEW, from the XML viewType attribute; addLayers then runs at the end of init. Attaching to
 * a window restarts a main-thread coroutine that runs viewSync and sets the device focus owner to
 * LIVE. Detaching cancels that coroutine. Inner listener classes forward battle and room-leave
 * events into the view's extension functions. Preview start and stop go through the room engine's
 * live list manager extension.
 */
package io.trtc.tuikit.atomicxcore.api.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.common.TUIVideoView
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.R
import io.trtc.tuikit.atomicxcore.api.device.DeviceFocusOwner
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.live.BattleEndedReason
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo
import io.trtc.tuikit.atomicxcore.api.live.BattleListener
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDeprecated
import io.trtc.tuikit.atomicxcore.impl.common.LiveLogger
import io.trtc.tuikit.atomicxcore.impl.live.RoomEngineLoginManager
import io.trtc.tuikit.atomicxcore.impl.live.RoomLeaveListener
import io.trtc.tuikit.atomicxcore.impl.live.SeatLayout
import io.trtc.tuikit.atomicxcore.impl.view.live.LiveCoreViewImplObserver
import io.trtc.tuikit.atomicxcore.impl.view.live.addLayers
import io.trtc.tuikit.atomicxcore.impl.view.live.onBattleStart
import io.trtc.tuikit.atomicxcore.impl.view.live.releaseVideoViews
import io.trtc.tuikit.atomicxcore.impl.view.live.viewSync
import io.trtc.tuikit.atomicxcore.impl.view.live.layer.BackgroundSeatView
import io.trtc.tuikit.atomicxcore.impl.view.live.layer.BattleWidgetsLayerView
import io.trtc.tuikit.atomicxcore.impl.view.live.layer.ForegroundSeatView
import io.trtc.tuikit.atomicxcore.impl.view.live.layer.MixStreamLayerView
import io.trtc.tuikit.atomicxcore.impl.view.live.layer.TemplateView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Live core view that hosts the live stream video layers
 */
class LiveCoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    // View type: playback view or push view
    viewType: CoreViewType = CoreViewType.PLAY_VIEW
) : LiveCoreViewDeprecated(context, attrs, defStyleAttr) {

    // Layer view: Mix stream layer
    internal lateinit var layoutMixStreamLayer: MixStreamLayerView

    // Layer view: Background widgets layer
    internal lateinit var layoutBackgroundWidgetsLayer: TemplateView

    // Layer view: Multi stream layer
    internal lateinit var layoutMultiStreamLayer: TemplateView

    // Layer view: Foreground widgets layer
    internal lateinit var layoutForegroundWidgetsLayer: TemplateView

    // Layer view: Battle widgets layer
    internal lateinit var layoutBattleWidgetsLayerLayer: BattleWidgetsLayerView

    internal val logger = LiveLogger("LiveCoreView")
    /**
     * Identity hash used only to tell instances apart in log lines.
     */
    internal val oid = hashCode()
    internal var viewType = CoreViewType.PLAY_VIEW
    /**
     * Placeholder size of 720x1280 that stays in use until the first onMeasure replaces it with
     * the measured size.
     */
    internal var viewWidth = 720
    internal var viewHeight = 1280
    internal val elevationBaseline = 4f  // Baseline elevation value
    internal var lastSeatLayout: SeatLayout? = null  // Last seat layout
    internal var isFullScreenLayout = true  // Whether the current layout is full screen
    internal var videoViewAdapter: VideoViewAdapter? = null  // Custom video view adapter

    /**
     * These four maps are keyed by string and hold the views the extension functions create and
     * release.
     */
    internal val tuiVideoViewMap = hashMapOf<String, TUIVideoView>()   // Video views Map
    internal val videoPlaceHolderMap = hashMapOf<String, TUIVideoView>()   // Video placeholder Map
    internal val foregroundViewMap = hashMapOf<String, ForegroundSeatView>()   // Foreground seat views Map
    internal val backgroundViewMap = hashMapOf<String, BackgroundSeatView>()   // Background seat views Map
    internal var liveCoreViewImplObserver: LiveCoreViewImplObserver? = null
    /**
     * Only this job is started and cancelled in this file, by the attach and detach callbacks.
     */
    internal var subscribeStateBeforeEnterRoomJob: Job? = null // Subscription to state before enter room
    internal var subscribeStateAfterEnterRoomJob: Job? = null // Subscription to state after enter room
    internal var battleListenerImpl: BattleListenerImpl? = null
    internal var leaveRoomListenerImpl: LeaveRoomListenerImpl? = null
    /**
     * battleListenerImpl clears this flag when a battle ends, for any end reason.
     */
    internal var isBattleStartedWaitingSEI = false // Flag: Battle started, waiting for SEI

    init {
        // Auto login is requested on every construction, before attributes are read or layers are
        // added.
        RoomEngineLoginManager.instance.startAutoLogin()
        logger.log(0, "initAttributes OID:$oid,roomId:$liveId,viewType:$viewType")
        // Inside init the bare name viewType is the constructor parameter, not the property, so
        // writes must go through this.viewType. The log calls above and in the finally block also
        // print the parameter.
        if (viewType == CoreViewType.PUSH_VIEW) {
            this.viewType = CoreViewType.PUSH_VIEW
        } else {
            // Get custom attributes
            attrs?.let {
                // Attributes are only read when the view is inflated from XML with a non-null
                // AttributeSet and PUSH_VIEW was not passed in.
                val typedArray = context.obtainStyledAttributes(it, R.styleable.LiveCoreView, 0, 0)
                try {
                    // The default is PLAY_VIEW's ordinal, 0, so a missing attribute yields
                    // PLAY_VIEW.
                    val viewTypeValue = typedArray.getInt(
                        R.styleable.LiveCoreView_viewType,
                        CoreViewType.PLAY_VIEW.ordinal
                    )
                    // Only PUSH_VIEW's ordinal, 1, maps to PUSH_VIEW. Any other integer, for
                    // example 0 or 5, falls back to PLAY_VIEW.
                    this.viewType =
                        if (viewTypeValue == CoreViewType.PUSH_VIEW.ordinal) CoreViewType.PUSH_VIEW else CoreViewType.PLAY_VIEW
                } finally {
                    logger.log(0, "LiveCoreView initAttributes typedArray OID:$oid,roomId:$liveId,viewType:$viewType")
                    typedArray.recycle()
                }
            }
        }
        // Layers are added only after viewType is settled, on every construction path.
        addLayers()
    }


    /**
     * Set custom video view adapter
     *
     * @param adapter Video view adapter, or null to clear it
     * @see VideoViewAdapter
     */
    fun setVideoViewAdapter(adapter: VideoViewAdapter?) {
        this.videoViewAdapter = adapter
    }

    // Set room ID
    fun setLiveId(liveId: String) {
        // liveId is inherited. LeaveRoomListenerImpl compares against it, so it must match the
        // room ID later passed to onWillLeaveRoom for releases to happen.
        this.liveId = liveId
    }

    /**
     * Start preview live stream
     *
     * @param roomId Room ID to preview
     * @param isMuteAudio Whether to mute audio
     * @param callback Preview status callback
     */
    fun startPreviewLiveStream(
        roomId: String,
        isMuteAudio: Boolean,
        callback: TUIRoomDefine.PlayCallback?
    ) {
        (TUIRoomEngine.sharedInstance()
            .getExtension(TUICommonDefine.ExtensionType.LIVE_LIST_MANAGER) as TUILiveListManager).startPreloadVideoStream(
            roomId, isMuteAudio, layoutMixStreamLayer.getTUIVideoView(), callback
        )
    }

    /**
     * Stop preview live stream
     *
     * @param roomId Room ID to stop preview
     */
    fun stopPreviewLiveStream(roomId: String) {
        (TUIRoomEngine.sharedInstance()
            .getExtension(TUICommonDefine.ExtensionType.LIVE_LIST_MANAGER) as TUILiveListManager).stopPreloadVideoStream(
            roomId
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        val height = measuredHeight
        // Stores the size only after super.onMeasure, so measuredWidth and measuredHeight hold
        // this pass's values.
        viewWidth = width
        viewHeight = height
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logger.log(0, "subscribeDataBeforeEnterRoom new OID:$oid")
        // Any previous job is cancelled first, so repeated attach calls never leave two viewSync
        // coroutines running.
        subscribeStateBeforeEnterRoomJob?.cancel()
        // The new scope is tied to no lifecycle, so onDetachedFromWindow is the only place that
        // stops this coroutine.
        subscribeStateBeforeEnterRoomJob=CoroutineScope(Dispatchers.Main).launch { viewSync(this@LiveCoreView) }
        logger.log(0, "setFocusInternal new OID:$oid")
        DeviceStore.shared().setFocus(DeviceFocusOwner.LIVE)
    }

    override fun onDetachedFromWindow() {
        logger.log(0, "unsubscribeDataBeforeEnterRoom new OID:$oid")
        // The subscription is cancelled before super.onDetachedFromWindow runs. The job reference
        // is kept, and the next attach cancels and replaces it.
        subscribeStateBeforeEnterRoomJob?.cancel()
        super.onDetachedFromWindow()
    }

    internal inner class BattleListenerImpl : BattleListener() {

        override fun onBattleStarted(
            battleInfo: BattleInfo,
            inviter: SeatUserInfo,
            invitees: List<SeatUserInfo>
        ) {
            // Passes only the inviter and invitees to onBattleStart; battleInfo is not forwarded.
            this@LiveCoreView.onBattleStart(inviter, invitees)
        }

        override fun onBattleEnded(battleInfo: BattleInfo, reason: BattleEndedReason?) {
            isBattleStartedWaitingSEI = false
        }

    }

    internal inner class LeaveRoomListenerImpl : RoomLeaveListener() {
        override fun onWillLeaveRoom(liveID: String) {
            logger.log(0, "oid:$oid, onWillLeaveRoomInternal liveCoreView-liveId:$liveId,leaveRoom-liveID:$liveID")
            // Leave events for other room IDs are ignored. Only a match with this view's liveId
            // releases its video views.
            if (liveID == liveId) {
                this@LiveCoreView.releaseVideoViews()
            }
        }
    }

    companion object {
        /**
         * Call experimental API
         *
         * @param jsonStr JSON formatted parameter string
         */
        @JvmStatic
        fun callExperimentalAPI(jsonStr: String) {
            // The fully qualified name is needed because an unqualified call here would resolve to
            // this companion method and recurse forever.
            io.trtc.tuikit.atomicxcore.impl.view.live.callExperimentalAPI(jsonStr)
        }
    }
}
