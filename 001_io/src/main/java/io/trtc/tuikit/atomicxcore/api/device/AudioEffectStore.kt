/*
 * Defines the audio-effect API and a companion factory that hands out store instances. The public
 * shared() delegates to a reified generic lookup. That lookup returns process-wide singletons for
 * four store types and builds every other supported type lazily into LiveStoreManager.liveStores,
 * a two-level cache keyed first by liveID and then by class name. The abstract members change
 * voice-changer, reverb and ear-monitor settings, and audioEffectState exposes them as flows.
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

abstract class AudioEffectStore {
    companion object {
        @JvmStatic
        fun shared(): AudioEffectStore {
            // T is inferred from the return type as AudioEffectStore. That type hits the singleton
            // branch, so the empty liveID is never used for the cache.
            return shared("")
        }

        // Global stores are singletons; per-live stores are cached by liveID and class name.
        private inline fun <reified T : Any> shared(liveID: String): T {
            val manager = LiveStoreManager.getInstance()
            val clazz = T::class.java
            // Because T is reified, the concrete class is available at runtime, and the branch is
            // chosen by comparing fully qualified class names as strings.
            when (clazz.name) {
                AudioEffectStore::class.java.name -> {
                    return AudioEffectStoreImpl.instanceLazy.value as T
                }
                BaseBeautyStore::class.java.name -> {
                    return BaseBeautyStoreImpl.instanceLazy.value as T
                }
                DeviceStore::class.java.name -> {
                    return DeviceStoreImpl.lazyInstance as T
                }
                LiveListStore::class.java.name -> {
                    return LiveListStoreImpl.shared as T
                }
                else -> {
                    // Kotlin's assert is evaluated only when JVM assertions are enabled. Otherwise
                    // execution falls through to the per-live cache with whatever liveID was
                    // given.
                    assert(false) { "getStore ${T::class.java} liveID is empty" }

                    val storesMap = manager.liveStores
                    // The first request for a liveID creates its inner map; later requests for the
                    // same liveID reuse it.
                    val specificLiveMap = storesMap.getOrPut(liveID) {
                        ConcurrentHashMap()
                    }

                    val storeClassName = clazz.name
                    @Suppress("UNCHECKED_CAST")
                    return specificLiveMap.getOrPut(storeClassName) {
                        // Runs only when no store is cached for this liveID and class name. For
                        // example, two calls for GiftStore with the same liveID return one
                        // GiftStoreImpl, while a different liveID gets its own instance. An
                        // unlisted type throws before anything is stored.
                        when (storeClassName) {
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
                    } as T
                }
            }
        }
    }

    abstract val audioEffectState: AudioEffectState

    /**
     * Like the other mutators, this returns nothing and takes no completion; audioEffectState is
     * the only channel the interface offers for observing the settings.
     */
    abstract fun setAudioChangerType(type: AudioChangerType)

    abstract fun setAudioReverbType(type: AudioReverbType)

    abstract fun setVoiceEarMonitorEnable(enable: Boolean)

    abstract fun setVoiceEarMonitorVolume(volume: Int)

    abstract fun reset()
}
