/*
 * Defines the contract for adjusting smooth, whiteness and ruddy beauty levels and resetting them,
 * with current values read from the StateFlows in BaseBeautyState. The constructor is protected,
 * so callers get an instance through shared(). shared() picks an implementation by matching a
 * class name against the known store types: global stores come from shared singletons, while
 * per-live stores are built on first request and cached in a two-level map held by
 * LiveStoreManager. For this class the match lands on the BaseBeautyStoreImpl branch.
 */
package io.trtc.tuikit.atomicxcore.api.device

import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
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
import kotlin.jvm.JvmStatic

abstract class BaseBeautyStore {
    /**
     * Protected so only subclasses, such as the implementation returned by shared(), can be
     * constructed directly.
     */
    protected constructor()

    /**
     * Beauty state, including smooth, whiteness, and ruddy levels.
     */
    abstract val baseBeautyState: BaseBeautyState

    /**
     * Set smooth level.
     *
     * @param smoothLevel Smooth level.
     */
    abstract fun setSmoothLevel(smoothLevel: Float)

    /**
     * Set whiteness level.
     *
     * @param whitenessLevel Whiteness level.
     */
    abstract fun setWhitenessLevel(whitenessLevel: Float)

    /**
     * Set ruddy level.
     *
     * @param ruddyLevel Ruddy level.
     */
    abstract fun setRuddyLevel(ruddyLevel: Float)

    /**
     * Reset all beauty levels.
     */
    abstract fun reset()

    companion object {
        /**
         * Get the shared BaseBeautyStore instance for the global singleton Store.
         *
         * @return BaseBeautyStore instance.
         */
        @JvmStatic
        fun shared(): BaseBeautyStore {
            // Looked up before dispatch but used only by the per-live cache path.
            val manager = LiveStoreManager.getInstance()
            val liveId = ""
            // Global stores are singletons; all others are cached per live ID.
            return when (BaseBeautyStore::class.java.name) {
                // Global-store branches return an existing shared instance; the cast fits it to
                // this function's return type.
                AudioEffectStore::class.java.name -> AudioEffectStoreImpl.instanceLazy.value as BaseBeautyStore
                // Taken here, because the when subject is this class's own name; the result comes
                // from BaseBeautyStoreImpl's lazy holder without a cast.
                BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.instanceLazy.value
                DeviceStore::class.java.name -> DeviceStoreImpl.lazyInstance as BaseBeautyStore
                LiveListStore::class.java.name -> LiveListStoreImpl.shared as BaseBeautyStore
                else -> {
                    // Kotlin's assert runs only when JVM assertions are enabled, so in other
                    // builds an empty ID passes this check.
                    assert(liveId.isNotEmpty()) { "getStore ${BaseBeautyStore::class.java.name} liveID is empty" }
                    // First cache level: one concurrent map per live ID, created the first time
                    // that ID is seen.
                    val liveStores = manager.liveStores.getOrPut(liveId) { ConcurrentHashMap() }
                    // Keyed by store class name, so later calls for the same live ID and store
                    // type reuse the cached object.
                    liveStores.getOrPut(BaseBeautyStore::class.java.name) {
                        // Passes the live ID into the matching per-live implementation; a name
                        // with no branch throws instead of caching anything.
                        when (BaseBeautyStore::class.java.name) {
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
                    } as BaseBeautyStore
                }
            }
        }
    }
}
