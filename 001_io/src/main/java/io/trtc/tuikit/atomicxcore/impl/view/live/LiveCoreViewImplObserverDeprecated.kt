/*
 * Bridges room-engine, live-connection, battle-manager and co-guest events into the deprecated
 * live core view's observer lists. register(liveId) attaches four listener objects, each built
 * with this instance as owner, and unregister(liveId) detaches those same instances, so both calls
 * need the same liveId. RoomEngineObserver, for one, calls back into forEachConnectionObserver,
 * which fans an event out to every observer whose weak reference is still set and prunes the
 * cleared ones. The view is held weakly in viewRef, so this object keeps neither the view nor its
 * observers alive.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineImpl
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
import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDefine
import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDeprecated
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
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
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class LiveCoreViewImplObserverDeprecated {

    val logger = LoggerFactory.createLogger("LiveCoreViewImplObserverDeprecated", "file", "LiveCoreViewImplObserverDeprecated")
    /**
     * Identity hash of this object, written into log lines as oid so instances can be told apart;
     * it is not guaranteed unique.
     */
    val instanceId: Int = this.hashCode()
    /**
     * Starts empty until something assigns a view; readers must null-check each get(), as
     * onKickedOffSeat does.
     */
    var viewRef: WeakReference<LiveCoreViewDeprecated?> = WeakReference(null)
    /**
     * Observers are held weakly, so listing one here does not keep it alive; cleared entries stay
     * until the next forEachConnectionObserver pass removes them.
     */
    val connectionObservers = CopyOnWriteArrayList<WeakReference<LiveCoreViewDefine.ConnectionObserver>>()
    val battleObservers = CopyOnWriteArrayList<WeakReference<LiveCoreViewDefine.BattleObserver>>()
    /**
     * Each listener is created once per instance and kept in a field because unregister must
     * remove the very object register added; a new instance would not match.
     */
    val guestListener: GuestConnectionListener = GuestConnectionListener(this)
    val roomObserver: RoomEngineObserver = RoomEngineObserver(this)
    val connectionManagerObserver = ConnectionEventRelay(this)
    val battleManagerObserver = BattleObserverDispatcher(this)

    /**
     * Engine observers go to the shared TUIRoomEngineImpl, while the guest listener goes to the
     * co-guest store kept for this liveId, so a second register with another liveId attaches the
     * same listener to a second store.
     */
    fun register(liveId: String) {
        val roomEngine = TUIRoomEngineImpl.sharedInstance()
        roomEngine.addObserver(roomObserver)
        roomEngine.getLiveConnectionManager().addObserver(connectionManagerObserver)
        roomEngine.getLiveBattleManager().addObserver(battleManagerObserver)

        // Resolves the CoGuestStore of this live room, creating it on first use
        val storeManager = LiveStoreManager.getInstance()
        val store = if (CoGuestStore::class.java.name == AudioEffectStore::class.java.name) {
            AudioEffectStoreImpl.instanceLazy.value as CoGuestStore
        } else if (CoGuestStore::class.java.name == BaseBeautyStore::class.java.name) {
            BaseBeautyStoreImpl.instanceLazy.value as CoGuestStore
        } else if (CoGuestStore::class.java.name == DeviceStore::class.java.name) {
            DeviceStoreImpl.lazyInstance as CoGuestStore
        } else if (CoGuestStore::class.java.name == LiveListStore::class.java.name) {
            LiveListStoreImpl.shared as CoGuestStore
        } else {
            assert(liveId.isNotEmpty()) { "getStore ${CoGuestStore::class.java.name} liveID is empty" }
            // Stores sit in LiveStoreManager keyed first by liveId, then by interface class name;
            // getOrPut creates the inner map and the CoGuestStoreImpl only when absent, so
            // repeated calls for one room reuse one store.
            val liveStores = storeManager.liveStores.getOrPut(liveId) { ConcurrentHashMap() }
            liveStores.getOrPut(CoGuestStore::class.java.name) {
                when (CoGuestStore::class.java.name) {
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
            } as CoGuestStore
        }
        store.addGuestListener(guestListener)
    }

    /**
     * Reverses register. The store lookup also uses getOrPut, so calling this for a room never
     * registered still creates that room's store before removing the listener.
     */
    fun unregister(liveId: String) {
        val roomEngine = TUIRoomEngineImpl.sharedInstance()
        roomEngine.removeObserver(roomObserver)
        roomEngine.getLiveConnectionManager().removeObserver(connectionManagerObserver)
        roomEngine.getLiveBattleManager().removeObserver(battleManagerObserver)

        // Resolves the CoGuestStore of this live room, creating it on first use
        val storeManager = LiveStoreManager.getInstance()
        val store = if (CoGuestStore::class.java.name == AudioEffectStore::class.java.name) {
            AudioEffectStoreImpl.instanceLazy.value as CoGuestStore
        } else if (CoGuestStore::class.java.name == BaseBeautyStore::class.java.name) {
            BaseBeautyStoreImpl.instanceLazy.value as CoGuestStore
        } else if (CoGuestStore::class.java.name == DeviceStore::class.java.name) {
            DeviceStoreImpl.lazyInstance as CoGuestStore
        } else if (CoGuestStore::class.java.name == LiveListStore::class.java.name) {
            LiveListStoreImpl.shared as CoGuestStore
        } else {
            assert(liveId.isNotEmpty()) { "getStore ${CoGuestStore::class.java.name} liveID is empty" }
            val liveStores = storeManager.liveStores.getOrPut(liveId) { ConcurrentHashMap() }
            liveStores.getOrPut(CoGuestStore::class.java.name) {
                when (CoGuestStore::class.java.name) {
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
            } as CoGuestStore
        }
        store.removeGuestListener(guestListener)
    }

    /**
     * Runs callback on each observer whose reference is still set and collects the cleared
     * references in the same pass, removing them only afterwards. Example: with refs [a, cleared,
     * b], callback runs on a then b and the list ends as [a, b]. removeAll matches WeakReference
     * objects by identity, so only those exact entries go. An exception from a callback ends the
     * pass before any pruning.
     */
    fun forEachConnectionObserver(callback: ConnectionObserverCallback) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so observers added or removed by a
        // callback do not affect this pass.
        val deadObservers = connectionObservers.mapNotNull { ref ->
            val obs = ref.get()
            if (obs == null) {
                ref
            } else {
                callback.accept(obs)
                null
            }
        }
        connectionObservers.removeAll(deadObservers)
    }

    /**
     * Same snapshot iteration and pruning as forEachConnectionObserver, over the battle observers.
     */
    fun forEachBattleObserver(callback: BattleObserverCallback) {
        val deadObservers = battleObservers.mapNotNull { ref ->
            val obs = ref.get()
            if (obs == null) {
                ref
            } else {
                callback.accept(obs)
                null
            }
        }
        battleObservers.removeAll(deadObservers)
    }

}
