/*
 * Defines an abstract store that exposes a live room's summary state, along with a factory that
 * returns one cached instance per room. create first compares this class's name with four app-wide
 * singleton store types. It then looks in the LiveStoreManager map, keyed first by liveID and then
 * by store class name. A LiveSummaryStoreImpl is built only the first time a room asks for it.
 */
package io.trtc.tuikit.atomicxcore.api.live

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

abstract class LiveSummaryStore {
    abstract val liveSummaryState: LiveSummaryState

    companion object {
        /**
         * Calling create("a") twice returns the same object, while create("b") returns a separate
         * one, because each liveID gets its own inner map.
         */
        @JvmStatic
        fun create(liveID: String): LiveSummaryStore {
            val lsm = LiveStoreManager.getInstance()
            // LiveSummaryStore's name differs from DeviceStore, AudioEffectStore, BaseBeautyStore
            // and LiveListStore, so none of these four checks return and every call reaches the
            // per-room cache.
            if (LiveSummaryStore::class.java.name == DeviceStore::class.java.name) {
                return DeviceStoreImpl.lazyInstance as LiveSummaryStore
            }
            if (LiveSummaryStore::class.java.name == AudioEffectStore::class.java.name) {
                return AudioEffectStoreImpl.instanceLazy.value as LiveSummaryStore
            }
            if (LiveSummaryStore::class.java.name == BaseBeautyStore::class.java.name) {
                return BaseBeautyStoreImpl.instanceLazy.value as LiveSummaryStore
            }
            if (LiveSummaryStore::class.java.name == LiveListStore::class.java.name) {
                return LiveListStoreImpl.shared as LiveSummaryStore
            }
            // Kotlin's assert checks only when JVM assertions are enabled; otherwise an empty
            // liveID passes through and becomes a cache key like any other.
            assert(liveID.isNotEmpty()) { "getStore ${LiveSummaryStore::class.java.name} liveID is empty" }

            // Stores bound to a live room are cached per liveID and store type
            val liveScopedStores = lsm.liveStores.getOrPut(liveID) { ConcurrentHashMap() }
            // The class name doubles as the inner key, so each room holds at most one store per
            // type.
            val key = LiveSummaryStore::class.java.name
            // On a concurrent map, getOrPut stores through putIfAbsent, so racing callers may each
            // build an Impl but all receive the one that was stored.
            val store = liveScopedStores.getOrPut(key) {
                // The subject is always this class's own name, so the LiveSummaryStoreImpl branch
                // is the one taken.
                when (LiveSummaryStore::class.java.name) {
                    BarrageStore::class.java.name -> {
                        BarrageStoreImpl(liveID)
                    }

                    BattleStore::class.java.name -> {
                        BattleStoreImpl(liveID)
                    }

                    CoGuestStore::class.java.name -> {
                        CoGuestStoreImpl(liveID)
                    }

                    CoHostStore::class.java.name -> {
                        CoHostStoreImpl(liveID)
                    }

                    GiftStore::class.java.name -> {
                        GiftStoreImpl(liveID)
                    }

                    LikeStore::class.java.name -> {
                        LikeStoreImpl(liveID)
                    }

                    LiveAudienceStore::class.java.name -> {
                        LiveAudienceStoreImpl(liveID)
                    }

                    LiveSeatStore::class.java.name -> {
                        LiveSeatStoreImpl(liveID)
                    }

                    LiveSummaryStore::class.java.name -> {
                        LiveSummaryStoreImpl(liveID)
                    }

                    else -> throw Exception("type is not supported")
                }
            }

            // The cached value is cast back to the abstract type, since the inner map stores it
            // under a generic value type.
            return store as LiveSummaryStore

        }
    }
}
