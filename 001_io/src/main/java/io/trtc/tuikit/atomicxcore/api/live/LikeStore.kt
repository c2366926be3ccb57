/*
 * Declares the like API: callers get a store from create, read likeState, register LikeListener
 * objects and send likes with a completion callback. The create factory picks the implementation
 * by comparing fully qualified class names. For this type it keeps one LikeStoreImpl per live ID
 * in the live core's store map, so all callers for the same room share one instance and its state.
 */
package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.gift.GiftStore
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.BaseBeautyStoreProvider
import io.trtc.tuikit.atomicxcore.impl.device.DeviceControllerAccessor
import io.trtc.tuikit.atomicxcore.impl.device.DeviceStoreAccessor
import io.trtc.tuikit.atomicxcore.impl.gift.GiftStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.BattleStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoGuestStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoHostStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveCoreAccessor
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveStoreAccessor
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import kotlin.jvm.JvmStatic
import java.util.concurrent.ConcurrentHashMap

/**
 * Abstract contract with no state of its own; the instance returned by create supplies the state,
 * listener handling and sending.
 */
abstract class LikeStore {

    /**
     * State subscription
     */
    abstract val likeState: LikeState

    /**
     * Add listener
     */
    abstract fun addLikeListener(listener: LikeListener?)

    /**
     * Remove listener
     */
    abstract fun removeLikeListener(listener: LikeListener?)

    /**
     * Send like
     *
     * @param count The number of likes to send, default is 1
     * @param completion Async callback
     */
    abstract fun sendLike(count: Int = 1, completion: CompletionHandler?)

    companion object {
        // Lets Java code call LikeStore.create(id) directly instead of going through Companion.
        @JvmStatic
        fun create(liveID: String): LikeStore {
            val manager = LiveCoreAccessor.getLiveCore()
            // Device-wide and list stores are singletons; room stores are cached per live ID
            return if (LikeStore::class.java.name == AudioEffectStore::class.java.name) {
                // Each guard compares LikeStore's fully qualified name with a device-wide or list
                // store type; since these name different classes, a LikeStore request falls
                // through to the per-room branch.
                DeviceStoreAccessor.getDeviceStore() as LikeStore
            } else if (LikeStore::class.java.name == BaseBeautyStore::class.java.name) {
                BaseBeautyStoreProvider.getBaseBeautyStore() as LikeStore
            } else if (LikeStore::class.java.name == DeviceStore::class.java.name) {
                DeviceControllerAccessor.getDeviceController() as LikeStore
            } else if (LikeStore::class.java.name == LiveListStore::class.java.name) {
                LiveStoreAccessor.getLiveStore() as LikeStore
            } else {
                // The empty-ID check is a Kotlin assert, evaluated only when JVM assertions are
                // enabled.
                assert(liveID.isNotEmpty()) { "getStore ${LikeStore::class.java.name} liveID is empty" }
                // The outer map is keyed by live ID; each room's inner map is created on first use
                // and holds one store per store class name.
                val liveStores = manager.liveStores.getOrPut(liveID) { ConcurrentHashMap() }
                val key = LikeStore::class.java.name
                // getOrPut builds an implementation only when this room has no entry for the key,
                // so calling create("a") twice yields the same LikeStoreImpl, while create("b")
                // gets its own.
                val store = liveStores.getOrPut(key) {
                    when (key) {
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
                }
                // The entry under LikeStore's name was built as LikeStoreImpl by the when above
                // and is returned as LikeStore.
                store as LikeStore
            }
        }
    }
}
