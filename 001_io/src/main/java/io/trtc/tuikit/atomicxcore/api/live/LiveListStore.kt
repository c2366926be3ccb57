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
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveStoreManager
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.BattleStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoGuestStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoHostStoreImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * LiveListStore provides reactive live list management and live lifecycle.
 *
 * ## Overview
 * LiveListStore is a singleton store that provides reactive interfaces for live list state
 * (liveList, liveListCursor, currentLive) and exposes live top-level operations such as
 * fetchLiveList, createLive, joinLive, leaveLive, endLive, updateLiveMetaData, and updateLiveInfo.
 *
 * ## Key Features
 * - **Reactive Live List**: Expose stateFlow properties for UI observation
 * - **Live Lifecycle**: Create, join, leave, and end live
 * - **Metadata & Updates**: Query and update live metadata and info
 *
 * ## Usage
 * ```kotlin
 * // Obtain the singleton instance
 * val liveListStore = LiveListStore.shared()
 * ```
 */
abstract class LiveListStore {
    /**
     * get live state
     *
     * Provides access to all live-related reactive data streams
     *
     */
    abstract val liveState: LiveListState

    /**
     * add live list listener
     *
     * @param listener live list listener
     */
    abstract fun addLiveListListener(listener: LiveListListener)

    /**
     * remove live list listener
     *
     * @param listener live list listener
     */
    abstract fun removeLiveListListener(listener: LiveListListener)

    /**
     * fetch live list
     *
     * @param cursor pagination cursor
     * @param count number of lives to fetch per page
     * @param completion completion handler
     */
    abstract fun fetchLiveList(cursor: String?, count: Int, completion: CompletionHandler?)

    /**
     * create live stream
     *
     * @param liveInfo live info
     * @param completion completion handler
     */
    abstract fun createLive(liveInfo: LiveInfo, completion: LiveInfoCompletionHandler?)

    /**
     * join live stream
     *
     * @param liveID live ID
     * @param completion completion handler
     */
    abstract fun joinLive(liveID: String?, completion: LiveInfoCompletionHandler?)

    /**
     * leave live stream (audience or host)
     *
     * @param completion completion handler
     */
    abstract fun leaveLive(completion: CompletionHandler?)

    /**
     * end live stream
     *
     * @param completion completion handler
     */
    abstract fun endLive(completion: StopLiveCompletionHandler?)

    /* ========== Live attributes / metadata update operations ========== */

    /**
     * update live info
     *
     * @param liveInfo info to update
     * @param modifyFlagList fields to modify
     * @param completion completion handler
     */
    abstract fun updateLiveInfo(
        liveInfo: LiveInfo,
        modifyFlagList: List<LiveInfo.ModifyFlag>,
        completion: CompletionHandler?,
    )

    /**
     * query live metadata
     *
     * @param keys keys array
     * @param completion completion handler
     */
    abstract fun queryMetaData(keys: List<String>, completion: MetaDataCompletionHandler?)

    /**
     * update live metadata
     *
     * @param metaData full data for the update
     * @param completion completion handler
     */
    abstract fun updateLiveMetaData(metaData: HashMap<String?, String?>, completion: CompletionHandler?)

    /**
     * reset store state
     *
     */
    abstract fun reset()

    companion object {
        /**
         * get the shared store instance
         *
         * @return store instance
         */
        @JvmStatic
        fun shared(): LiveListStore {
            // Only the per-live branch reads the manager, where its map caches stores by live ID.
            val manager = LiveStoreManager.getInstance()
            val liveID = ""
            // Global stores are singletons; per-live stores are cached by live ID and class name
            return when (LiveListStore::class.java.name) {
                // These global branches cast their singleton with as, which throws ClassCastException
                // if the instance is not a LiveListStore.
                AudioEffectStore::class.java.name -> AudioEffectStoreImpl.instanceLazy.value as LiveListStore
                BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.instanceLazy.value as LiveListStore
                DeviceStore::class.java.name -> DeviceStoreImpl.lazyInstance as LiveListStore
                // The when subject is this class's own name, so this branch is the one that
                // matches, and shared() returns LiveListStoreImpl.shared on every call.
                LiveListStore::class.java.name -> LiveListStoreImpl.shared
                else -> {
                    // Kotlin's assert is checked only when JVM assertions are enabled; otherwise
                    // an empty live ID passes on and becomes a map key.
                    assert(liveID.isNotEmpty()) { "getStore ${LiveListStore::class.java.name} liveID is empty" }
                    // There is one inner map per live ID. getOrPut on a ConcurrentMap stores
                    // through putIfAbsent, so racing callers end up sharing one map.
                    val storeMap = manager.liveStores.getOrPut(liveID) { ConcurrentHashMap() }
                    // Within one live, each store class name maps to a single instance that is
                    // built on first request and reused after that.
                    storeMap.getOrPut(LiveListStore::class.java.name) {
                        // An unlisted class name throws here, and getOrPut stores nothing for it,
                        // so a later call throws again.
                        when (LiveListStore::class.java.name) {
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
                    } as LiveListStore
                }
            }
        }
    }
}
