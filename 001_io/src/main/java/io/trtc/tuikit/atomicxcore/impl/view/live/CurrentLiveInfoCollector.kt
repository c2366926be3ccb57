/*
 * Attaches a LiveCoreView to room data once it has entered a live room. The private getStore
 * helper resolves a store interface to its implementation. On each current-live change,
 * CurrentLiveInfoCollector first releases any earlier subscription, then starts camera playback
 * for users already streaming, registers an engine observer, a battle listener and a leave-room
 * listener, and launches a main-thread job. When the emitted live has an empty ID, it only
 * releases.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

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
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
import io.trtc.tuikit.atomicxcore.api.view.LiveCoreView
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
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

// Device and live-list stores are global singletons; every other store is cached per live ID.
private inline fun <reified T> getStore(liveId: String): T {
    // Dispatch is by the reified type's class name, so only the interface types listed here are
    // accepted; an implementation class or any other type reaches the inner branch and throws.
    return when (T::class.java.name) {
        AudioEffectStore::class.java.name -> AudioEffectStoreImpl.instanceLazy.value as T
        BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.instanceLazy.value as T
        DeviceStore::class.java.name -> DeviceStoreImpl.lazyInstance as T
        LiveListStore::class.java.name -> LiveListStoreImpl.shared as T
        else -> {
            // assert is only checked when JVM assertions are enabled; otherwise an empty ID goes
            // on to be used as a cache key.
            assert(liveId.length > 0) { "getStore " + T::class.java.name + " liveID is empty" }
            // Stores are cached per live ID, then per type name: getStore<LiveSeatStore>("a")
            // creates LiveSeatStoreImpl("a") on the first call, later calls with "a" return that
            // same instance, and "b" gets its own.
            val stores = LiveStoreManager.getInstance().liveStores.getOrPut(liveId) { ConcurrentHashMap() }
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

public class CurrentLiveInfoCollector(
    private val view: LiveCoreView,
    private val liveListStore: LiveListStore,
) : FlowCollector<LiveInfo> {
    /**
     * The check reads the list store's current live rather than the emitted value, so an emission
     * subscribes only when that live matches this view's non-empty live ID; an emission for
     * another non-empty live does nothing.
     */
    override suspend fun emit(value: LiveInfo) {
        view.logger.log(
            0,
            "onCurrentLiveInfoChanged new OID:" + view.oid + ",liveId:" + view.liveId,
        )
        if (liveListStore.liveState.currentLive.value.liveID == view.liveId &&
            view.liveId.length > 0
        ) {
            view.logger.log(
                0,
                "subscribeDataAfterEnterRoom new OID:" + view.oid + ",liveId:" + view.liveId,
            )
            // The observers, listeners and job left by an earlier subscription are released
            // before new observers and listeners are attached.
            view.unsubscribeRoomData()
            val seat = getStore<LiveSeatStore>(
                view.liveId,
            )
            // Starts camera-stream playback for every user the seat store already lists as having
            // video, so streams present at subscription time are shown.
            for (item in seat.hasVideoStreamUserList) {
                view.updatePlayStream(
                    item,
                    VideoStreamType.CAMERA_STREAM,
                    true,
                )
            }

            // The observer is kept on the view and added to the shared engine instance, so engine
            // callbacks reach this view until it is removed.
            view.apply {
                liveCoreViewImplObserver = LiveCoreViewImplObserver(this)
                TUIRoomEngine.sharedInstance()
                    .addObserver(liveCoreViewImplObserver)
            }
            val battleService = getStore<BattleStore>(
                view.liveId,
            )
            view.apply {
                battleListenerImpl = BattleListenerImpl()
                battleService.addBattleListener(battleListenerImpl)

                leaveRoomListenerImpl = LeaveRoomListenerImpl()
                LiveListStoreImpl.shared.eventDispatcher.addListener(leaveRoomListenerImpl)
                // The job runs in a fresh Main-dispatcher scope tied to no lifecycle, so the
                // reference kept on the view is the only handle for cancelling it.
                subscribeStateAfterEnterRoomJob = CoroutineScope(Dispatchers.Main).launch { viewStart(this@apply) }
            }
        } else if (value.liveID.length == 0) {
            // Reached when the current live does not match but the emitted live has an empty ID;
            // only cleanup happens.
            view.unsubscribeRoomData()
        }
    }
}
