/*
 * Declares the messaging contract for a live room and a factory that hands out one shared
 * implementation per room. Callers read messages from barrageState, send text or custom payloads
 * reporting through a CompletionHandler, and add entries with appendLocalTip. The factory fetches
 * or creates the room's map in LiveStoreManager's liveStores, then keys the store by class name,
 * so every create call with the same liveID returns the same BarrageStoreImpl and its state.
 */
package io.trtc.tuikit.atomicxcore.api.barrage

import app.hash.ClassNameAppender
import app.hash.ClassNames
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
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

abstract class BarrageStore {
    /**
     * Every caller that got this instance from create for one liveID reads this same state.
     */
    abstract val barrageState: BarrageState

    /**
     * Text, extensions and completion are all nullable, so each implementation decides what a
     * missing value means.
     */
    abstract fun sendTextMessage(text: String?, extensionInfo: Map<String, String>?, completion: CompletionHandler?)

    abstract fun sendCustomMessage(businessID: String?, data: String?, completion: CompletionHandler?)

    abstract fun appendLocalTip(message: Barrage)

    companion object {
        // Returns the store for liveID, reusing the instance cached in
        // LiveStoreManager.getInstance().liveStores, so repeated calls with one liveID share state.
        @JvmStatic
        fun create(liveID: String): BarrageStore {
            val manager = LiveStoreManager.getInstance()
            // This is always this class's own name, so the when below takes the cached per-liveID
            // branch.
            val storeName = BarrageStore::class.java.name
            // Device and live-list stores are shared singletons; the other stores are cached per liveID.
            return when (storeName) {
                AudioEffectStore::class.java.name -> AudioEffectStoreImpl.instanceLazy.value as BarrageStore
                BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.instanceLazy.value as BarrageStore
                DeviceStore::class.java.name -> DeviceStoreImpl.lazyInstance as BarrageStore
                LiveListStore::class.java.name -> LiveListStoreImpl.shared as BarrageStore
                else -> {
                    // Kotlin assert checks only when JVM assertions are enabled, and builds its
                    // message lambda only on failure; otherwise an empty liveID passes and is
                    // cached under the empty key.
                    assert(liveID.isNotEmpty()) {
                        ClassNameAppender.append(BarrageStore::class.java, StringBuilder("getStore "), " liveID is empty")
                    }
                    // The first call for a liveID creates that room's map, and later calls reuse
                    // it.
                    val stores: ConcurrentHashMap<String, Any> = manager.liveStores.getOrPut(liveID) { ConcurrentHashMap() }
                    // getClassName returns the class name, so for liveID "room1" the store sits at
                    // liveStores["room1"]["io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore"].
                    val key = ClassNames.getClassName(stores, BarrageStore::class.java, "getName(...)")
                    // ConcurrentMap.getOrPut uses putIfAbsent, so racing callers may each build an
                    // instance, but all get back the one stored first.
                    stores.getOrPut(key) {
                        // The subject is BarrageStore's name, so only the first branch matches,
                        // building BarrageStoreImpl(liveID).
                        when (BarrageStore::class.java.name) {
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
                    } as BarrageStore
                }
            }
        }
    }
}
