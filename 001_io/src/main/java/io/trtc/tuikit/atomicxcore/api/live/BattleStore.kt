/*
 * Declares the API for PK battles in one live room, plus a factory that hands out a cached
 * implementation for each room. `create` looks up `LiveStoreManager`'s map keyed by liveID, then
 * that room's map keyed by class name, and builds a `BattleStoreImpl` on first use. Later calls
 * with the same liveID therefore share one instance. Callers register listeners, observe
 * `battleState`, and move a battle through request, cancel, accept, reject and exit calls, each
 * taking an optional callback.
 */
package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.gift.GiftStore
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

abstract class BattleStore {
    companion object {
        @JvmStatic
        fun create(liveID: String): BattleStore{
            val manager = LiveStoreManager.getInstance()
            // Device and live list stores are global singletons; the others are cached per live room.
            return when (BattleStore::class.java.name) {
                AudioEffectStore::class.java.name -> AudioEffectStoreImpl.instanceLazy.value as BattleStore
                BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.instanceLazy.value as BattleStore
                DeviceStore::class.java.name -> DeviceStoreImpl.lazyInstance as BattleStore
                LiveListStore::class.java.name -> LiveListStoreImpl.shared as BattleStore
                else -> {
                    // The when subject is always BattleStore's own class name, so control reaches
                    // this branch. Kotlin `assert` only fires when JVM assertions are enabled, so
                    // an empty liveID can otherwise pass and key its own cache entry.
                    assert(liveID.isNotEmpty()) { "getStore ${BattleStore::class.java.name} liveID is empty" }
                    // A liveID seen for the first time gets an empty map, which every store type
                    // created for that room then shares.
                    val stores: ConcurrentHashMap<String, Any> = manager.liveStores.getOrPut(liveID) { ConcurrentHashMap() }
                    // Keyed by class name, so two `create("room1")` calls return the same
                    // `BattleStoreImpl`, while `create("room2")` builds a separate one. The inner
                    // when selects `BattleStoreImpl` because its subject is again BattleStore's
                    // name.
                    stores.getOrPut(BattleStore::class.java.name) {
                        when (BattleStore::class.java.name) {
                            BarrageStore::class.java.name -> BarrageStoreImpl(liveID)
                            BattleStore::class.java.name -> BattleStoreImpl(liveID)
                            CoGuestStore::class.java.name -> CoGuestStoreImpl(liveID)
                            CoHostStore::class.java.name -> CoHostStoreImpl(liveID)
                            GiftStore::class.java.name -> GiftStoreImpl(liveID)
                            LikeStore::class.java.name -> LikeStoreImpl(liveID)
                            LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveID)
                            LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveID)
                            LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(liveID)
                            else -> throw Exception("type is not supported")
                        }
                    } as BattleStore
                }
            }
        }
    }

    abstract fun addBattleListener(listener: BattleListener?)
    abstract fun removeBattleListener(listener: BattleListener?)
    /**
     * The fields are StateFlows, so an observer gets the current battle info, users and scores
     * first and then every later update, not a one-time snapshot.
     */
    abstract val battleState: BattleState

    /**
     * This is the only battle call that reports through `BattleRequestCallback` instead of
     * `CompletionHandler`.
     */
    abstract fun requestBattle(config: BattleConfig, userIDList: List<String>, timeout: Int, completion: BattleRequestCallback?)
    /**
     * `battleID` is nullable here and in the accept, reject and exit calls below, so
     * implementations must handle a null ID.
     */
    abstract fun cancelBattleRequest(battleID: String?, userIDList: List<String>, completion: CompletionHandler?)
    abstract fun acceptBattle(battleID: String?, completion: CompletionHandler?)
    abstract fun rejectBattle(battleID: String?, completion: CompletionHandler?)
    abstract fun exitBattle(battleID: String?, completion: CompletionHandler?)
}
