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
* Host Connection Manager
*/
abstract class CoHostStore {
    /**
     * State subscription
     */
    abstract val coHostState: CoHostState

    /**
     * Add listener
     */
    abstract fun addCoHostListener(listener: CoHostListener?)

    /**
     * Remove listener
     */
    abstract fun removeCoHostListener(listener: CoHostListener?)

    /**
     * Host initiates a connection invitation
     *
     * @param targetHostLiveID Connect the room ID of the host.
     * @param layoutTemplate Layout method for connected wheat positions after the connection.
     * @param timeout Timeout for invitations in seconds.
     * @param extraInfo Additional information.
     * @param completion Request completion callback.
     */
    abstract fun requestHostConnection(
        targetHostLiveID: String?,
        layoutTemplate: CoHostLayoutTemplate,
        timeout: Int,
        extraInfo: String?,
        completion: CompletionHandler?,
    )

    /**
     * Host cancels a connection invitation.
     *
     * @param toHostLiveID Connect the target room ID of the host.
     * @param completion Request completion callback.
     */
    abstract fun cancelHostConnection(toHostLiveID: String?, completion: CompletionHandler?)

    /**
     * Invited host accepts the connection.
     *
     * @param fromHostLiveID Requesting the room ID of the connection user.
     * @param completion Request completion callback.
     */
    abstract fun acceptHostConnection(fromHostLiveID: String?, completion: CompletionHandler?)

    /**
     * Invited host rejects the connection.
     *
     * @param fromHostLiveID Requesting the room ID of the connection user.
     * @param completion Request completion callback.
     */
    abstract fun rejectHostConnection(fromHostLiveID: String?, completion: CompletionHandler?)

    /**
     * Actively exit the connection.
     *
     * @param completion Request completion callback.
     */
    abstract fun exitHostConnection(completion: CompletionHandler?)

    /**
     * create returns one cached instance per liveID and store type instead of a new object on each
     * call. Listeners and state are therefore shared by every caller holding the same room's
     * store.
     */
    companion object {
        // @JvmStatic lets Java callers write CoHostStore.create(liveID) without going through
        // Companion.
        @JvmStatic
        fun create(liveID: String): CoHostStore {
            val manager = LiveCoreAccessor.getLiveCore()
            // Device-wide and list stores are singletons; room stores are cached per live ID
            return if (CoHostStore::class.java.name == AudioEffectStore::class.java.name) {
                DeviceStoreAccessor.getDeviceStore() as CoHostStore
            } else if (CoHostStore::class.java.name == BaseBeautyStore::class.java.name) {
                BaseBeautyStoreProvider.getBaseBeautyStore() as CoHostStore
            } else if (CoHostStore::class.java.name == DeviceStore::class.java.name) {
                DeviceControllerAccessor.getDeviceController() as CoHostStore
            } else if (CoHostStore::class.java.name == LiveListStore::class.java.name) {
                LiveStoreAccessor.getLiveStore() as CoHostStore
            } else {
                // assert is checked only when JVM assertions are enabled. Otherwise an empty
                // liveID is not rejected and becomes a cache key like any other.
                assert(liveID.isNotEmpty()) { "getStore ${CoHostStore::class.java.name} liveID is empty" }
                // Each room gets its own inner map, created on first use and keyed by store class
                // name.
                val liveStores = manager.liveStores.getOrPut(liveID) { ConcurrentHashMap() }
                val key = CoHostStore::class.java.name
                // The lambda runs only when nothing is cached under this key, so later calls for
                // the room return the first instance created.
                val store = liveStores.getOrPut(key) {
                    // Dispatch is on the store's class name. A name not listed here throws, and
                    // nothing is cached for it.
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
                // When created here, the entry under the CoHostStore key comes from the
                // CoHostStoreImpl branch, so the cast matches the key.
                store as CoHostStore
            }
        }
    }
}
