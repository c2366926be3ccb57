package io.trtc.tuikit.atomicxcore.api.gift

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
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

/**
 * Gift Store interface providing gift usable list and panel operation definitions
 *
 * This interface defines gift-related data, state and operation methods, including: gift usable list retrieval,
 * gift state management, refresh gift list and other functions.
 *
 * @see GiftState
 * @see GiftListener
 */
abstract class GiftStore {
    /**
     * Gift state data, contains gift list information
     */
    abstract val giftState: GiftState

    /**
     * Add gift event listener
     *
     * @param listener gift event listener instance
     *
     * @see GiftListener
     */
    abstract fun addGiftListener(listener: GiftListener?)

    /**
     * Remove gift event listener
     *
     * @param listener gift event listener instance
     *
     * @see GiftListener
     */
    abstract fun removeGiftListener(listener: GiftListener?)


    /**
     * Set language identifier
     *
     * Used to specify language when retrieving gift usable list.
     *
     * @param language language identifier
     */
    abstract fun setLanguage(language: String)

    /**
     * Refresh usable gift list
     *
     * Retrieve list of usable gifts for current live room
     *
     * @param completion callback indicating refresh result
     */
    abstract fun refreshUsableGifts(completion: CompletionHandler?)

    /**
     * Send gift
     *
     * Send specified quantity of a gift to current live room
     *
     * @param giftID gift ID
     * @param count gift count
     * @param completion callback indicating send result
     */
    abstract fun sendGift(giftID: String, count: Int, completion: CompletionHandler?)

    /**
     * Stores are cached per liveID and per store type, so repeated create calls with the same
     * liveID return the same GiftStore instance rather than a new one.
     */
    companion object {
        /**
         * Get GiftStore instance
         *
         * Get corresponding GiftStore instance based on live room ID
         *
         * @param liveID live room ID
         * @return GiftStore instance
         */
        @JvmStatic
        fun create(liveID: String): GiftStore {
            // The manager's liveStores is shared by every store type, so all stores for one room sit
            // in the same inner map.
            val storeManager = LiveStoreManager.getInstance()
            // Device and live list stores are shared singletons; all other stores are cached per live room
            return if (GiftStore::class.java.name == AudioEffectStore::class.java.name) {
                AudioEffectStoreImpl.instanceLazy.value as GiftStore
            } else if (GiftStore::class.java.name == BaseBeautyStore::class.java.name) {
                BaseBeautyStoreImpl.instanceLazy.value as GiftStore
            } else if (GiftStore::class.java.name == DeviceStore::class.java.name) {
                DeviceStoreImpl.lazyInstance as GiftStore
            } else if (GiftStore::class.java.name == LiveListStore::class.java.name) {
                LiveListStoreImpl.shared as GiftStore
            } else {
                // Kotlin's assert only throws when JVM assertions are enabled; otherwise an empty
                // liveID goes on to become a map key like any other.
                assert(liveID.isNotEmpty()) { "getStore ${GiftStore::class.java.simpleName} liveID is empty" }
                // The inner map for a room is created on the first store request for that liveID
                // and is reused by later requests of any store type.
                val roomStores = storeManager.liveStores.getOrPut(liveID) { ConcurrentHashMap() }
                // The key is the fully qualified class name, so different store types for the same
                // room never collide in the inner map.
                roomStores.getOrPut(GiftStore::class.java.name) {
                    // The implementation is chosen by matching the requested type's name, and any
                    // name not listed throws instead of being cached.
                    when (GiftStore::class.java.name) {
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
                } as GiftStore
            }
        }
    }
}
