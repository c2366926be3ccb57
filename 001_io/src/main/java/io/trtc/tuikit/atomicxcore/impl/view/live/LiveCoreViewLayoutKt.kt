/*
 * Builds and maintains the stacked child layers of LiveCoreView: a mix-stream layer, a
 * multi-stream video layer, background and foreground widget layers, and a battle widgets layer.
 * addLayers has to run first, because every other function here reads those layer fields.
 * updateSeatLayout compares each new SeatLayout with lastSeatLayout, matching seats by index plus
 * the seat user's live ID. For each seat it adds, rebuilds or removes the background widget, video
 * view and foreground widget, and keeps backgroundViewMap, foregroundViewMap, tuiVideoViewMap and
 * videoPlaceHolderMap in step with the layers. getStore resolves stores per live ID, the observe
 * functions feed store flows into collectors, and onBattleStart and updatePlayStream bind battle
 * widgets and remote streams through TUIRoomEngine.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.cloud.tuikit.engine.common.TUIVideoView
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineImpl
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.VideoStreamType
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.gift.GiftStore
import io.trtc.tuikit.atomicxcore.api.live.BattleStore
import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.live.CoHostStore
import io.trtc.tuikit.atomicxcore.api.live.LikeStore
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceStore
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.api.view.LiveCoreView
import io.trtc.tuikit.atomicxcore.api.view.ViewLayer
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.AudioEffectStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.BaseBeautyStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.DeviceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.gift.GiftStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.BattleStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoGuestStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoHostStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveStoreManager
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.SeatConverter
import io.trtc.tuikit.atomicxcore.impl.live.SeatLayout
import io.trtc.tuikit.atomicxcore.impl.live.findSeatByUserId
import io.trtc.tuikit.atomicxcore.impl.live.hasMatchingRegion
import io.trtc.tuikit.atomicxcore.impl.view.live.layer.BackgroundSeatView
import io.trtc.tuikit.atomicxcore.impl.view.live.layer.BattleWidgetsLayerView
import io.trtc.tuikit.atomicxcore.impl.view.live.layer.ForegroundSeatView
import io.trtc.tuikit.atomicxcore.impl.view.live.layer.MixStreamLayerView
import io.trtc.tuikit.atomicxcore.impl.view.live.layer.TemplateView
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

// Device and live list stores are shared singletons; the other stores are cached per live ID.
private inline fun <reified T : Any> getStore(liveId: String): T {
    // Types are matched by Java class name, which works because T is reified. The four shared
    // stores return before the liveId check, so they resolve even when liveId is empty. For any
    // other type, a per-live map is created on first use, and then one instance per type name is
    // built and reused. For example, two calls of getStore<BattleStore>("a") return the same
    // BattleStoreImpl, while "b" gets a separate one.
    val storeManager = LiveStoreManager.getInstance()
    return when {
        T::class.java.name == AudioEffectStore::class.java.name -> AudioEffectStoreImpl.instanceLazy.value as T
        T::class.java.name == BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.instanceLazy.value as T
        T::class.java.name == DeviceStore::class.java.name -> DeviceStoreImpl.lazyInstance as T
        T::class.java.name == LiveListStore::class.java.name -> LiveListStoreImpl.shared as T
        else -> {
            // Per-live stores need a non-empty liveId, because it is both the cache key and the
            // constructor argument of every Impl built below.
            assert(liveId.isNotEmpty()) { "getStore ${T::class.java.name} liveID is empty" }
            val stores = storeManager.liveStores.getOrPut(liveId) { ConcurrentHashMap() }
            // The cast back to T holds because each branch builds the Impl of the interface whose
            // name it matched; an unlisted type throws instead of being cached.
            stores.getOrPut(T::class.java.name) {
                when (T::class.java.name) {
                    BarrageStore::class.java.name -> BarrageStoreImpl(liveId)
                    BattleStore::class.java.name -> BattleStoreImpl(liveId)
                    CoGuestStore::class.java.name -> CoGuestStoreImpl(liveId)
                    CoHostStore::class.java.name -> CoHostStoreImpl(liveId)
                    GiftStore::class.java.name -> GiftStoreImpl(liveId)
                    LikeStore::class.java.name -> LikeStoreImpl(liveId)
                    LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveId)
                    LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveId)
                    LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(liveId)
                    else -> throw Exception("type is not supported")
                }
            } as T
        }
    }
}

/**
 * Without elevation on these children, a child added later draws above earlier ones. The stack
 * from bottom to top is therefore mix stream, multi-stream video, background widgets, foreground
 * widgets, then battle widgets.
 */
internal fun LiveCoreView.addLayers() {
    logger.log(0, "LiveCoreView new OID:${oid},roomId:${liveId}")
    layoutMixStreamLayer = MixStreamLayerView(context, liveId).apply {
        // Generated IDs are required because applyLayoutRatio addresses each layer by view.id
        // inside a ConstraintSet.
        id = View.generateViewId()
    }
    addView(layoutMixStreamLayer, createFullScreenParams())
    layoutMultiStreamLayer = TemplateView(context, liveId).apply {
        id = View.generateViewId()
    }
    addView(layoutMultiStreamLayer, createFullScreenParams())
    layoutBackgroundWidgetsLayer = TemplateView(context, liveId).apply {
        id = View.generateViewId()
    }
    addView(layoutBackgroundWidgetsLayer, createFullScreenParams())
    layoutForegroundWidgetsLayer = TemplateView(context, liveId).apply {
        id = View.generateViewId()
    }
    addView(layoutForegroundWidgetsLayer, createFullScreenParams())
    layoutBattleWidgetsLayerLayer = BattleWidgetsLayerView(context, liveId).apply {
        id = View.generateViewId()
    }
    addView(layoutBattleWidgetsLayerLayer, createFullScreenParams())
}

/**
 * Cancels the subscription job, then detaches the engine observer, the battle listener and the
 * leave-room listener. Each field is nulled after removal, so a second call skips the listeners
 * already removed.
 */
internal fun LiveCoreView.unsubscribeRoomData() {
    logger.log(0, "unsubscribeDataAfterEnterRoom new OID:${oid},liveId:${liveId}")
    subscribeStateAfterEnterRoomJob?.cancel()

    liveCoreViewImplObserver?.let {
        TUIRoomEngine.sharedInstance().removeObserver(it)
    }
    liveCoreViewImplObserver = null
    // Guarded because BattleStore is a per-live store, and getStore with an empty liveId would hit
    // its empty-ID assert.
    if (liveId.isNotEmpty()) {
        val battleStore = getStore<BattleStore>(liveId)
        battleListenerImpl?.let { battleStore.removeBattleListener(it) }
        battleListenerImpl = null
    }
    leaveRoomListenerImpl?.let { LiveListStoreImpl.shared.eventDispatcher.removeListener(it) }
    leaveRoomListenerImpl = null
}

/**
 * MATCH_CONSTRAINT pinned to all four parent edges makes each layer fill the view. Setting
 * isFullScreenLayout to true here records that the layers start full-screen, so updateSeatLayout
 * reapplies ratios only when a layout's full-screen state differs from this.
 */
internal fun LiveCoreView.createFullScreenParams(): ConstraintLayout.LayoutParams {
    return ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
    ).apply {
        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        dimensionRatio = ""
        isFullScreenLayout = true
    }
}
/**
 * The view is detached only if it is still a child of the layer, but the map entry is dropped
 * either way, so the next addBackgroundWidgetsView for this seat builds a fresh view.
 */
internal fun LiveCoreView.removeBackgroundWidgetsView(seatInfo: SeatInfo?) {
    logger.log(0, "oid:${oid}, removeBackgroundWidgetsView:region$seatInfo")
    val backgroundView = backgroundViewMap[seatKey(seatInfo)]
    if (backgroundView != null && layoutBackgroundWidgetsLayer.indexOfChild(backgroundView) >= 0) {
        layoutBackgroundWidgetsLayer.removeView(backgroundView)
    }

    backgroundViewMap.remove(seatKey(seatInfo))
}

/**
 * Mirrors removeBackgroundWidgetsView for the foreground layer and foregroundViewMap.
 */
internal fun LiveCoreView.removeForegroundWidgetsView(seatInfo: SeatInfo?) {
    logger.log(0, "oid:${oid}, removeForegroundWidgetsView:region$seatInfo")
    val foregroundView = foregroundViewMap[seatKey(seatInfo)]
    if (foregroundView != null && layoutForegroundWidgetsLayer.indexOfChild(foregroundView) >= 0) {
        layoutForegroundWidgetsLayer.removeView(foregroundView)
    }

    foregroundViewMap.remove(seatKey(seatInfo))
}

/**
 * The key joins the seat user's live ID and the seat index. For example, live "r1" at index 2
 * gives "r1_2", so the same index in a co-host's live gets its own entry. Every null seat shares
 * the same empty key.
 */
internal fun seatKey(seatInfo: SeatInfo?): String {
    if (seatInfo == null) return ""
    return "${seatInfo.userInfo.liveID}_${seatInfo.index}"
}

/**
 * Keeps two caches. A seat without a user gets a placeholder keyed by seatKey. A seat with a user
 * gets a view keyed by userId, so that user keeps one view across seat changes. Either way, a
 * repeat call returns the cached view instead of creating another.
 */
internal fun LiveCoreView.createVideoView(userId: String, seatInfo: SeatInfo?): TUIVideoView {
    logger.log(0, "oid:${oid}, createTUIVideoViewByUserId userId:$userId,seatInfo:$seatInfo")
    if (TextUtils.isEmpty(userId)) {
        val videoView = videoPlaceHolderMap[seatKey(seatInfo)] ?: TUIVideoView(context.applicationContext).also {
            videoPlaceHolderMap[seatKey(seatInfo)] = it
        }
        return videoView
    } else {
        val videoView = tuiVideoViewMap[userId] ?: TUIVideoView(context.applicationContext).also {
            tuiVideoViewMap[userId] = it
        }
        return videoView
    }
}

/**
 * Unbinds the mix-stream user and every cached user view from the engine, then empties both video
 * caches. The views themselves are not detached from the multi-stream layer here.
 */
internal fun LiveCoreView.releaseVideoViews() {
    val mixStreamUserId = layoutMixStreamLayer.mixStreamUserId
    if (!TextUtils.isEmpty(mixStreamUserId)) {
        TUIRoomEngine.sharedInstance()
            .setRemoteVideoView(mixStreamUserId, VideoStreamType.CAMERA_STREAM, null)
    }

    // The self user is unbound through setLocalVideoView because addSeatRegionView and
    // updateSeatLayout bind the self user's camera that way; every other user is unbound as a
    // remote camera stream.
    if (tuiVideoViewMap.isNotEmpty()) {
        tuiVideoViewMap.keys.forEach { userId ->
            if (userId == TUIRoomEngine.getSelfInfo().userId) {
                TUIRoomEngine.sharedInstance().setLocalVideoView(null)
            } else {
                TUIRoomEngine.sharedInstance().setRemoteVideoView(userId, VideoStreamType.CAMERA_STREAM, null)
            }
        }
        tuiVideoViewMap.clear()
    }

    if (videoPlaceHolderMap.isNotEmpty()) {
        videoPlaceHolderMap.clear()
    }
}

/**
 * Layer ratios are rebuilt only when the full-screen state flips. Repeated layouts of the same
 * kind therefore keep their constraints, and isFullScreenLayout is updated after requestLayout.
 */
internal fun LiveCoreView.updateSeatLayout(seatLayout: SeatLayout) {
    val currentIsFullScreen = seatLayout.hasMatchingRegion()
    logger.log(0, "oid:${oid}, updateSeatLayout,isFullScreenLayout:${isFullScreenLayout},currentIsFullScreen:${currentIsFullScreen}")
    if (isFullScreenLayout != currentIsFullScreen) {
        applyLayoutRatio(layoutMixStreamLayer, seatLayout)
        applyLayoutRatio(layoutBackgroundWidgetsLayer, seatLayout)
        applyLayoutRatio(layoutMultiStreamLayer, seatLayout)
        applyLayoutRatio(layoutForegroundWidgetsLayer, seatLayout)
        applyLayoutRatio(layoutBattleWidgetsLayerLayer, seatLayout)
        requestLayout()
        isFullScreenLayout = currentIsFullScreen
    }
    layoutBackgroundWidgetsLayer.template = seatLayout
    layoutMultiStreamLayer.template = seatLayout
    layoutForegroundWidgetsLayer.template = seatLayout
    // First pass removes seats that vanished. For example, if the old seats are r1_0 and r1_1 and
    // the new layout holds only r1_0, then r1_1 loses its background widget, video view and
    // foreground widget.
    lastSeatLayout?.seatList?.forEach { oldRegion ->
        val newSeatInfo = seatLayout.seatList.firstOrNull() {
            it.index == oldRegion.index && it.userInfo.liveID == oldRegion.userInfo.liveID
        }
        if (newSeatInfo == null) {
            logger.log(0, "oid:${oid}, removeSeatRegionView:region$oldRegion")
            removeBackgroundWidgetsView(oldRegion)
            logger.log(0, "oid:${oid}, removeVideoView:region$oldRegion")
            // A seat with an empty user ID was given a placeholder, so its view is looked up by
            // seatKey. Otherwise it is looked up by the user ID it was cached under.
            if (TextUtils.isEmpty(oldRegion.userInfo.userID)) {
                val videoView = videoPlaceHolderMap[seatKey(oldRegion)]
                if (videoView != null && layoutMultiStreamLayer.indexOfChild(videoView) >= 0) {
                    layoutMultiStreamLayer.removeView(videoView)
                }
                videoPlaceHolderMap.remove(seatKey(oldRegion))
            } else {
                val videoView = tuiVideoViewMap[oldRegion.userInfo.userID]
                if (videoView != null && layoutMultiStreamLayer.indexOfChild(videoView) >= 0) {
                    layoutMultiStreamLayer.removeView(videoView)
                }
                tuiVideoViewMap.remove(oldRegion.userInfo.userID)
            }
            removeForegroundWidgetsView(oldRegion)
        }
    }
    // Second pass handles new and changed seats. A seat with no old match is built from scratch. A
    // match equal by SeatInfo's equals is left untouched. A changed match has its widgets rebuilt
    // and its video rebound. With no previous layout, every seat is added.
    seatLayout.seatList.forEach { newRegion ->
        if (lastSeatLayout != null && lastSeatLayout?.seatList != null) {
            val oldRegion = lastSeatLayout!!.seatList.firstOrNull { it.index == newRegion.index && newRegion.userInfo.liveID == it.userInfo.liveID }
            logger.log(0, "oid:${oid}, updateSeatLayout,isSame:${oldRegion == newRegion},oldRegion:$oldRegion,newRegion:$newRegion")
            if (oldRegion == null) {
                addSeatRegionView(newRegion)
            } else {
                if (oldRegion != newRegion) {
                    logger.log(0, "oid:${oid}, updateSeatRegionView:oldRegion$oldRegion,newRegion:$newRegion")
                    logger.log(0, "oid:${oid}, updateBackgroundWidgetsView:region$oldRegion,newRegion:$newRegion")
                    removeBackgroundWidgetsView(oldRegion)
                    addBackgroundWidgetsView(newRegion)
                    logger.log(0, "oid:${oid}, updateVideoView:oldSeatInfo$oldRegion,newSeatInfo:$newRegion")
                    // If the old seat was empty, its placeholder view is reused for the new user.
                    // Otherwise createVideoView returns the new user's cached view or creates one.
                    val videoView = videoPlaceHolderMap[seatKey(oldRegion)] ?: createVideoView(newRegion.userInfo.userID, null)
                    if (TUIRoomEngineImpl.getSelfInfo().userId == newRegion.userInfo.userID) {
                        TUIRoomEngine.sharedInstance().setLocalVideoView(videoView)
                    } else {
                        TUIRoomEngine.sharedInstance().setRemoteVideoView(
                            newRegion.userInfo.userID, VideoStreamType.CAMERA_STREAM,
                            videoView
                        )
                    }
                    // Registering the view under the new user's ID lets updatePlayStream,
                    // releaseVideoViews and later diffs find it by user.
                    tuiVideoViewMap[newRegion.userInfo.userID] = videoView
                    // The view is tagged with its seat and attached only when it is not already in
                    // the multi-stream layer, matching what addSeatRegionView does.
                    if (videoView.parent != layoutMultiStreamLayer) {
                        videoView.tag = newRegion
                        layoutMultiStreamLayer.addView(videoView)
                    }
                    // When the region's position or size changed, the cached view's tag is
                    // replaced with the new seat and the layer is asked to lay out again.
                    if (oldRegion.region.w != newRegion.region.w || oldRegion.region.h != newRegion.region.h
                        || oldRegion.region.x != newRegion.region.x || oldRegion.region.y != newRegion.region.y) {
                        val tuiVideoView = videoPlaceHolderMap[seatKey(oldRegion)]
                            ?: tuiVideoViewMap[oldRegion.userInfo.userID]
                        if (tuiVideoView != null) {
                            tuiVideoView.tag = newRegion
                            layoutMultiStreamLayer.requestLayout()
                        }
                    }
                    logger.log(0, "oid:${oid}, updateForegroundWidgetsView:region$oldRegion,newRegion:$newRegion")
                    removeForegroundWidgetsView(oldRegion)
                    addForegroundWidgetsView(newRegion)
                }
            }
        } else {
            addSeatRegionView(newRegion)
        }
    }

    // Stored only after both passes, because the next call diffs against it.
    this.lastSeatLayout = seatLayout

    // This completes a battle start deferred by onBattleStart while the seat list was empty. Once
    // a layout arrives and there are more than one battle users, the flag is cleared and the first
    // user becomes the inviter. For example, users [A, B, C] give inviter A and invitees [B, C].
    val battleStore = getStore<BattleStore>(liveId)
    if (battleStore.battleState.battleUsers.value.size > 1 && isBattleStartedWaitingSEI) {
        isBattleStartedWaitingSEI = false
        battleStore.battleState.currentBattleInfo.value
        onBattleStart(
            battleStore.battleState.battleUsers.value[0],
            battleStore.battleState.battleUsers.value.subList(1, battleStore.battleState.battleUsers.value.size)
        )
    }
}
/**
 * Cloning from this copies every child's constraints, so applyTo leaves the other layers as they
 * were. A matching region pins the layer to the bottom and right with no ratio, so it fills the
 * view. Otherwise the canvas aspect is compared with the view aspect. For example, a 1080x1920
 * view (0.5625) with a 1280x720 canvas (1.78) takes the H branch, where height is derived from
 * width. A 360x1280 canvas (0.28) takes the W branch, where width is derived from height.
 */
internal fun LiveCoreView.applyLayoutRatio(view: FrameLayout, seatLayout: SeatLayout) {
    val constraintSet = ConstraintSet()
    constraintSet.clone(this)
    val viewRatio = viewWidth.toFloat() / viewHeight
    val regionRatio = seatLayout.canvas.w.toFloat() / seatLayout.canvas.h
    if (seatLayout.hasMatchingRegion()) {
        constraintSet.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.connect(view.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        constraintSet.setDimensionRatio(view.id, "")
    } else if (regionRatio >= viewRatio) {
        constraintSet.clear(view.id, ConstraintSet.BOTTOM)
        constraintSet.setDimensionRatio(view.id, "H," + seatLayout.canvas.w + ":" + seatLayout.canvas.h)
    } else {
        constraintSet.clear(view.id, ConstraintSet.RIGHT)
        constraintSet.setDimensionRatio(view.id, "W," + seatLayout.canvas.w + ":" + seatLayout.canvas.h)
    }
    constraintSet.applyTo(this)
}

/**
 * Each observe function hands a store flow to a collector bound to this view. The call suspends
 * while collection runs and ends when the coroutine is cancelled or the flow completes.
 */
internal suspend fun LiveCoreView.observeLiveState() {
    val liveListStore = getStore<LiveListStore>(liveId)
    liveListStore.liveState.currentLive.collect(
        CurrentLiveInfoCollector(this, liveListStore)
    )
}

/**
 * The camera collector also receives the live list store, alongside the camera status it collects
 * from the device store.
 */
internal suspend fun LiveCoreView.observeCameraStatus() {
    val deviceStore = getStore<DeviceStore>(liveId)
    val liveListStore = getStore<LiveListStore>(liveId)
    deviceStore.deviceState.cameraStatus.collect(
        CameraStatusCollector(this, liveListStore)
    )
}

/**
 * Seat list changes reach the view only through SeatListCollector, which receives the seat store
 * and this view.
 */
internal suspend fun LiveCoreView.observeSeatList() {
    val liveSeatStore = getStore<LiveSeatStore>(liveId)
    liveSeatStore.liveSeatState.seatList.collect(
        SeatListCollector(liveSeatStore, this)
    )
}

/**
 * Builds a seat in layer order: background widget, video view, then foreground widget. The self
 * user is bound as the local view. Other users are bound as remote camera streams. A seat with an
 * empty user ID keeps an unbound placeholder.
 */
private fun LiveCoreView.addSeatRegionView(seatInfo: SeatInfo) {
    logger.log(0, "oid:${oid}, addSeatRegionView:region$seatInfo")
    addBackgroundWidgetsView(seatInfo)
    logger.log(0, "oid:${oid}, addVideoView:region$seatInfo")
    val videoView = createVideoView(seatInfo.userInfo.userID, seatInfo)
    if (TUIRoomEngineImpl.getSelfInfo().userId == seatInfo.userInfo.userID) {
        TUIRoomEngine.sharedInstance().setLocalVideoView(videoView)
    } else if (!TextUtils.isEmpty(seatInfo.userInfo.userID)) {
        TUIRoomEngine.sharedInstance().setRemoteVideoView(
            seatInfo.userInfo.userID, VideoStreamType.CAMERA_STREAM,
            videoView
        )
    }
    if (videoView.parent != layoutMultiStreamLayer) {
        videoView.tag = seatInfo
        layoutMultiStreamLayer.addView(videoView)
    }
    addForegroundWidgetsView(seatInfo)
}

/**
 * At most one view exists per seat key; a second call only logs. A seat whose live ID equals this
 * view's liveId gets the adapter's co-guest view, and any other seat gets a co-host view. The
 * adapter view fills the seat container, and with no adapter the container is still added empty.
 */
internal fun LiveCoreView.addBackgroundWidgetsView(seatInfo: SeatInfo) {
    logger.log(0, "oid:${oid}, addBackgroundWidgetsView:region$seatInfo")
    val backgroundView = backgroundViewMap[seatKey(seatInfo)]
    if (backgroundView == null) {
        BackgroundSeatView(context, liveId, seatInfo).apply {
            if (videoViewAdapter != null) {
                if (seatInfo.userInfo.liveID == this@addBackgroundWidgetsView.liveId) {
                    this@addBackgroundWidgetsView.logger.log(0, "oid:${oid}, createCoGuestView BACKGROUND userInfo:$seatInfo")
                    videoViewAdapter?.createCoGuestView(
                        SeatConverter.toSeatFullInfo(seatInfo),
                        ViewLayer.BACKGROUND
                    )?.let { view ->
                        this.logger.log(0, "addCoGuestView OID:${this.objectId} view:${view} userInfo:${seatInfo}")
                        this.seatInfo = seatInfo
                        this.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    }
                } else {
                    this@addBackgroundWidgetsView.logger.log(0, "oid:${oid}, createCoHostView BACKGROUND userInfo:$seatInfo")
                    videoViewAdapter?.createCoHostView(
                        SeatConverter.toSeatFullInfo(seatInfo),
                        ViewLayer.BACKGROUND
                    )?.let { view ->
                        this.logger.log(0, "addCoHostView OID:${this.objectId} view:${view} userInfo:${seatInfo}")
                        this.seatInfo = seatInfo
                        this.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    }
                }
            }
            backgroundViewMap[seatKey(seatInfo)] = this
            this.tag = seatInfo
            // Elevation orders seats within the layer. For example, zorder 2 gives
            // elevationBaseline + 2, which draws above a seat with zorder 1.
            if (Build.VERSION.SDK_INT >= 21) {
                elevation = elevationBaseline + seatInfo.region.zorder.toFloat()
            }
            layoutBackgroundWidgetsLayer.addView(this)
        }
    } else {
        logger.log(0, "oid:${oid}, addBackgroundWidgetsView backgroundView has been added to mBackgroundViewMap. :backgroundView$backgroundView")
    }
}

/**
 * Same flow as addBackgroundWidgetsView for the foreground layer. A seat's battle view is later
 * attached to the container built here.
 */
internal fun LiveCoreView.addForegroundWidgetsView(seatInfo: SeatInfo) {
    logger.log(0, "oid:${oid}, addBackgroundWidgetsView:region$seatInfo")
    val foregroundView = foregroundViewMap[seatKey(seatInfo)]
    if (foregroundView == null) {
        ForegroundSeatView(context).apply {
            if (videoViewAdapter != null) {
                if (seatInfo.userInfo.liveID == this@addForegroundWidgetsView.liveId) {
                    this@addForegroundWidgetsView.logger.log(0, "oid:${oid}, createCoGuestView FOREGROUND:userInfo$seatInfo")
                    videoViewAdapter?.createCoGuestView(
                        SeatConverter.toSeatFullInfo(seatInfo),
                        ViewLayer.FOREGROUND
                    )?.let { view ->
                        this.logger.log(0, "addCoGuestView OID:${this.objectId} view:$view seatInfo:$seatInfo")
                        this.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    }
                } else {
                    this@addForegroundWidgetsView.logger.log(0, "oid:${oid}, createCoHostView FOREGROUND:userInfo$seatInfo")
                    videoViewAdapter?.createCoHostView(
                        SeatConverter.toSeatFullInfo(seatInfo),
                        ViewLayer.FOREGROUND
                    )?.let { view ->
                        this.logger.log(0, "addCoHostView OID:${this.objectId} view:$view userInfo:$seatInfo")
                        this.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    }
                }
            }
            foregroundViewMap[seatKey(seatInfo)] = this
            this.tag = seatInfo
            if (Build.VERSION.SDK_INT >= 21) {
                elevation = elevationBaseline + seatInfo.region.zorder.toFloat()
            }
            layoutForegroundWidgetsLayer.addView(this)
        }
    } else {
        logger.log(0, "oid:${oid}, addForegroundWidgetsView foregroundView has been added to foregroundViewMap. :foregroundView$foregroundView")
    }
}

/**
 * Attaches a battle view to the foreground container of each connected co-host seat. It then
 * places one battle container over the bounding box of all seats in the battle widgets layer.
 */
internal fun LiveCoreView.onBattleStart(inviter: SeatUserInfo, invitees: List<SeatUserInfo>) {
    logger.log(0, "oid:${oid}, onBattleStart")
    val liveSeatStore = getStore<LiveSeatStore>(liveId)
    val coHostStore = getStore<CoHostStore>(liveId)
    val userList = mutableListOf(inviter).also { it.addAll(invitees) }
    // With no seats yet, the flag makes updateSeatLayout call this again once seats arrive. The
    // rest of this call still runs.
    if (liveSeatStore.liveSeatState.seatList.value.isEmpty()) {
        isBattleStartedWaitingSEI = true
    }
    if (videoViewAdapter != null) {
        if (userList.isEmpty()) {
            logger.log(1, "oid:${oid}, onBattleStart battleUserList is null")
            return
        }
        // The loop runs over the co-host store's connected users, not over inviter and invitees. A
        // user whose seat has no foreground container is only logged.
        coHostStore.coHostState.connected.value.forEach connectUser@{ battleUser ->
            val seatInfo = liveSeatStore.findSeatByUserId(battleUser.userID)
            val foregroundView = foregroundViewMap[seatKey(seatInfo)]
            logger.log(0, "oid:${oid}, createBattleView battleUser:$battleUser")
            val liveBattleUser = TUILiveBattleManager.BattleUser().apply {
                this.roomId = battleUser.liveID
                this.userId = battleUser.userID
                this.userName = battleUser.userName
                this.avatarUrl = battleUser.avatarURL
            }
            val battleView = videoViewAdapter?.createBattleView(liveBattleUser)
            if (foregroundView != null && battleView != null) {
                foregroundView.logger.log(0, "addBattleView OID:${foregroundView.objectId} view:$battleView userInfo:$liveBattleUser")
                // The previous battle view is held weakly. It is removed only if it is still alive
                // and a child of this container, so repeated battle starts do not stack views.
                if (foregroundView.weakRef?.get() != null && foregroundView.weakRef?.get()?.parent != null && foregroundView.weakRef?.get()?.parent == foregroundView) {
                    foregroundView.removeView(foregroundView.weakRef?.get())
                }
                foregroundView.battleUser = liveBattleUser
                foregroundView.weakRef = WeakReference(battleView)
                foregroundView.addView(battleView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            } else {
                logger.log(0, "oid:${oid}, createBattleView battleUser:$battleUser,foregroundView:#$foregroundView,battleView#$battleView")
            }
        }

        logger.log(0, "oid:${oid}, createBattleContainerView")
        val battleContainerView = videoViewAdapter?.createBattleContainerView()
        if (battleContainerView != null) {
            val canvas = liveSeatStore.liveSeatState.canvas.value
            val seatList = liveSeatStore.liveSeatState.seatList.value
            val allEnvelopeInfo = SeatLayout(canvas, seatList)
            val battleWidgets = layoutBattleWidgetsLayerLayer
            val battleWidgetsLayer = layoutBattleWidgetsLayerLayer
            // Clearing the layer first leaves exactly one battle container after each start.
            battleWidgetsLayer.removeAllViews()
            // The rectangle starts inverted so the first seat sets every edge. For example, seats
            // at (0,0,360,640) and (360,0,360,640) give left 0, top 0, right 720, bottom 640.
            val boundRect = Rect().apply {
                left = Int.MAX_VALUE
                top = Int.MAX_VALUE
                right = 0
                bottom = 0
            }
            seatList.forEach { region ->
                boundRect.left = minOf(boundRect.left, region.region.x)
                boundRect.top = minOf(boundRect.top, region.region.y)
                boundRect.right = maxOf(boundRect.right, region.region.x + region.region.w)
                boundRect.bottom = maxOf(boundRect.bottom, region.region.y + region.region.h)
            }
            // The scale is layer width over canvas width and is applied to both axes. For example,
            // width 1080 over canvas 720 gives 1.5, so the 720x640 box becomes 1080x960 with zero
            // margins.
            val scaleCanvas = 1f * battleWidgets.viewWidth / allEnvelopeInfo.canvas.w
            val externalParams = FrameLayout.LayoutParams(
                (boundRect.width() * scaleCanvas).toInt(),
                (boundRect.height() * scaleCanvas).toInt()
            ).apply {
                leftMargin = (boundRect.left * scaleCanvas).toInt()
                topMargin = (boundRect.top * scaleCanvas).toInt()
            }
            battleWidgets.logger.log(0, "addFillScreenView OID:${battleWidgets.objectId} l:${externalParams.leftMargin},t:${externalParams.topMargin},w:${externalParams.width},h:${externalParams.height}")
            battleWidgetsLayer.addView(battleContainerView, externalParams)
        }
    }
}

/**
 * Streams of the self user are ignored. A user ID containing "_feedback_" is bound to the mix
 * layer's view, recorded as mixStreamUserId so releaseVideoViews can unbind it, and has its audio
 * unmuted. Other users are bound to their cached or new video view.
 */
internal fun LiveCoreView.updatePlayStream(userId: String, streamType: VideoStreamType, play: Boolean) {
    val isInWindowStream = userId.contains("_feedback_")
    if (userId != TUIRoomEngine.getSelfInfo().userId) {
        if (play) {
            if (isInWindowStream) {
                TUIRoomEngine.sharedInstance()
                    .setRemoteVideoView(userId, VideoStreamType.CAMERA_STREAM, layoutMixStreamLayer.getTUIVideoView())
                layoutMixStreamLayer.mixStreamUserId = userId
                TUIRoomEngine.sharedInstance().muteRemoteAudioStream(userId, false)
            } else {
                val videoView = tuiVideoViewMap[userId] ?: createVideoView(userId, null)
                TUIRoomEngine.sharedInstance().setRemoteVideoView(userId, VideoStreamType.CAMERA_STREAM, videoView)
            }
            // Playback starts only after a view has been bound in either branch, and
            // PlayCallbackLogger receives the result. Stopping only stops the stream and leaves
            // the view binding in place.
            TUIRoomEngine.sharedInstance().startPlayRemoteVideo(userId, VideoStreamType.CAMERA_STREAM, PlayCallbackLogger(this))
        } else {
            TUIRoomEngine.sharedInstance().stopPlayRemoteVideo(userId, VideoStreamType.CAMERA_STREAM)
        }
    }
}
