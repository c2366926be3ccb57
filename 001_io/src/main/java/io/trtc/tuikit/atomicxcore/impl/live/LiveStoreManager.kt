/*
 * Creates, caches and tears down the store objects for live rooms, with one manager per process.
 * getInstance builds the manager on first use, and building it starts auto login. initLive looks
 * up or creates nine room-scoped stores for a live ID, in a fixed order, inside a per-room map in
 * liveStores, and calls onLiveIdChanged on each one that is a LiveEventListener. cleanOnly and
 * destroyLive both remove a room's map and call onLiveEnded on each store in it. destroyLive then
 * also calls reset on the shared beauty, audio effect and device singletons, which this class does
 * not put into liveStores.
 */
package io.trtc.tuikit.atomicxcore.impl.live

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
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.AudioEffectStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.BaseBeautyStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.DeviceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.gift.GiftStoreImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide holder of the store objects used by live rooms. Room-scoped stores are built once
 * per live ID and cached in liveStores. The beauty, audio effect, device and live list stores come
 * from their own singletons and are shared by every room.
 */
class LiveStoreManager {
    /**
     * Holds the single shared manager. The class keeps a public no-argument constructor, so an
     * object made with LiveStoreManager() directly gets its own liveStores map and runs the init
     * block again.
     */
    companion object {
        /**
         * lazy uses the synchronized mode by default, so concurrent first calls to getInstance
         * still build exactly one manager, and the init block below runs once per process.
         */
        private val instance: Lazy<LiveStoreManager> = lazy { LiveStoreManager() }

        @JvmStatic
        fun getInstance(): LiveStoreManager {
            // The first read of value runs the lazy initializer, which constructs the manager and
            // so runs the init block. Later reads return the same cached object.
            return instance.value
        }
    }

    // Stores of each live room, keyed by live ID and then by store interface name. The inner maps
    // are typed as concurrent maps, so getOrPut on them puts atomically and racing callers share
    // one store.
    val liveStores = ConcurrentHashMap<String, ConcurrentHashMap<String, Any>>()

    /**
     * Auto login starts inside the constructor. It has therefore begun before any caller can reach
     * initLive, cleanOnly or destroyLive, because each of them needs an instance from getInstance
     * first.
     */
    init {
        RoomEngineLoginManager.instance.startAutoLogin()
    }


    // Creates (or reuses) every live-scoped store and binds it to the given live ID.
    fun initLive(liveID: String) {
        // Each of the nine when blocks in initLive picks a store by comparing fully qualified
        // interface names. For BattleStore, the first four tests compare its name with those of
        // AudioEffectStore, BaseBeautyStore, DeviceStore and LiveListStore. All four names differ,
        // so control falls to the else branch and the battle store is room-scoped. The value of
        // the whole when is used only by the also block at its end.
        when{
            BattleStore::class.java.name == AudioEffectStore::class.java.name -> {
                AudioEffectStoreImpl.instanceLazy.value as BattleStore
            }
            BattleStore::class.java.name == BaseBeautyStore::class.java.name -> {
                BaseBeautyStoreImpl.instanceLazy.value as BattleStore
            }
            BattleStore::class.java.name == DeviceStore::class.java.name -> {
                DeviceStoreImpl.lazyInstance as BattleStore
            }
            // LiveListStoreImpl.shared would be the result only if the requested interface were
            // LiveListStore. For BattleStore this test is false, and the cast after it is never
            // evaluated.
            BattleStore::class.java.name == LiveListStore::class.java.name -> {
                LiveListStoreImpl.shared as BattleStore
            }
            else -> {
                // Kotlin's assert is checked only when JVM assertions are enabled. When they are
                // off, an empty liveID is not rejected and is used as a map key like any other ID.
                // The buildString message lambda runs only when the check fails.
                assert(liveID.isNotEmpty()) {
                    buildString {
                        append("getStore ")
                        append(BattleStore::class.java.name)
                        append(" liveID is empty")
                    }
                }
                // The room's inner map is created the first time a liveID is seen. Later lookups
                // for the same ID reuse it, both in this call and in later calls. Example:
                // initLive("a") followed by initLive("b") leaves two entries in liveStores, each
                // holding its own nine stores.
                val stores = liveStores.getOrPut(liveID) { ConcurrentHashMap<String, Any>() }
                // The key is the interface's fully qualified name, so a room holds at most one
                // store per interface. The factory lambda runs only when the key is absent. In a
                // race, Kotlin's ConcurrentMap.getOrPut can run the lambda in more than one
                // thread, but every caller gets back the first value stored.
                stores.getOrPut(BattleStore::class.java.name) {
                    when {
                        BattleStore::class.java.name == BarrageStore::class.java.name -> BarrageStoreImpl(liveID)
                        // This is the only true test for BattleStore, so the room gets a
                        // BattleStoreImpl bound to liveID. The BarrageStore test above it is
                        // false, and the throwing else after the list is not reached.
                        BattleStore::class.java.name == BattleStore::class.java.name -> BattleStoreImpl(liveID)
                        BattleStore::class.java.name == CoGuestStore::class.java.name -> CoGuestStoreImpl(liveID)
                        BattleStore::class.java.name == CoHostStore::class.java.name -> CoHostStoreImpl(liveID)
                        BattleStore::class.java.name == GiftStore::class.java.name -> GiftStoreImpl(liveID)
                        BattleStore::class.java.name == LikeStore::class.java.name -> LikeStoreImpl(liveID)
                        BattleStore::class.java.name == LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveID)
                        BattleStore::class.java.name == LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveID)
                        BattleStore::class.java.name == LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(liveID)
                        else -> throw Exception("type is not supported")
                    }
                } as BattleStore
            }
        }.also {
            // also returns the same store after running its block. Notification therefore happens
            // both for a store built just now and for one reused from the map. The is check skips
            // stores that are not LiveEventListener instead of throwing.
            if (it is LiveEventListener) {
                // This runs on every initLive call, not only when the store is created. Calling
                // initLive twice with the same ID notifies the same BattleStoreImpl twice with
                // that ID.
                it.onLiveIdChanged(liveID)
            }
        }

        when{
            // This is the same lookup as the battle block, now for CoGuestStore. It runs only
            // after the battle store has been fetched and notified. None of the four global names
            // equals CoGuestStore's name, so the else branch runs.
            CoGuestStore::class.java.name == AudioEffectStore::class.java.name -> {
                AudioEffectStoreImpl.instanceLazy.value as CoGuestStore
            }
            CoGuestStore::class.java.name == BaseBeautyStore::class.java.name -> {
                BaseBeautyStoreImpl.instanceLazy.value as CoGuestStore
            }
            CoGuestStore::class.java.name == DeviceStore::class.java.name -> {
                DeviceStoreImpl.lazyInstance as CoGuestStore
            }
            CoGuestStore::class.java.name == LiveListStore::class.java.name -> {
                LiveListStoreImpl.shared as CoGuestStore
            }
            else -> {
                // The message names the interface being looked up, here CoGuestStore. When
                // assertions are on, a failed check shows which of the nine lookups received the
                // empty ID.
                assert(liveID.isNotEmpty()) {
                    buildString {
                        append("getStore ")
                        append(CoGuestStore::class.java.name)
                        append(" liveID is empty")
                    }
                }
                // This normally finds the inner map that the battle block just used for this
                // liveID. If another thread removed the room in between, through cleanOnly or
                // destroyLive, getOrPut puts a new empty map instead.
                val stores = liveStores.getOrPut(liveID) { ConcurrentHashMap<String, Any>() }
                stores.getOrPut(CoGuestStore::class.java.name) {
                    when {
                        CoGuestStore::class.java.name == BarrageStore::class.java.name -> BarrageStoreImpl(liveID)
                        CoGuestStore::class.java.name == BattleStore::class.java.name -> BattleStoreImpl(liveID)
                        // The third test is the match for CoGuestStore, so this room gets a
                        // CoGuestStoreImpl.
                        CoGuestStore::class.java.name == CoGuestStore::class.java.name -> CoGuestStoreImpl(liveID)
                        CoGuestStore::class.java.name == CoHostStore::class.java.name -> CoHostStoreImpl(liveID)
                        CoGuestStore::class.java.name == GiftStore::class.java.name -> GiftStoreImpl(liveID)
                        CoGuestStore::class.java.name == LikeStore::class.java.name -> LikeStoreImpl(liveID)
                        CoGuestStore::class.java.name == LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveID)
                        CoGuestStore::class.java.name == LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveID)
                        CoGuestStore::class.java.name == LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(liveID)
                        else -> throw Exception("type is not supported")
                    }
                } as CoGuestStore
            }
        }.also {
            // The co-guest store is told the live ID before the co-host store below is looked up.
            // Each store is notified right after its own lookup, not in a batch at the end.
            if (it is LiveEventListener) {
                it.onLiveIdChanged(liveID)
            }
        }

        when{
            // This is the third lookup, for CoHostStore. As in the blocks above, the four
            // shared-store tests are false and control reaches the room map.
            CoHostStore::class.java.name == AudioEffectStore::class.java.name -> {
                AudioEffectStoreImpl.instanceLazy.value as CoHostStore
            }
            CoHostStore::class.java.name == BaseBeautyStore::class.java.name -> {
                BaseBeautyStoreImpl.instanceLazy.value as CoHostStore
            }
            CoHostStore::class.java.name == DeviceStore::class.java.name -> {
                DeviceStoreImpl.lazyInstance as CoHostStore
            }
            CoHostStore::class.java.name == LiveListStore::class.java.name -> {
                LiveListStoreImpl.shared as CoHostStore
            }
            else -> {
                assert(liveID.isNotEmpty()) {
                    buildString {
                        append("getStore ")
                        append(CoHostStore::class.java.name)
                        append(" liveID is empty")
                    }
                }
                // By this point a new room's inner map already holds the battle and co-guest
                // entries, keyed by their interface names.
                val stores = liveStores.getOrPut(liveID) { ConcurrentHashMap<String, Any>() }
                stores.getOrPut(CoHostStore::class.java.name) {
                    when {
                        CoHostStore::class.java.name == BarrageStore::class.java.name -> BarrageStoreImpl(liveID)
                        CoHostStore::class.java.name == BattleStore::class.java.name -> BattleStoreImpl(liveID)
                        CoHostStore::class.java.name == CoGuestStore::class.java.name -> CoGuestStoreImpl(liveID)
                        // The fourth test matches CoHostStore and yields a CoHostStoreImpl. Only
                        // the first matching branch of a Kotlin when runs, so the tests after it
                        // are not evaluated.
                        CoHostStore::class.java.name == CoHostStore::class.java.name -> CoHostStoreImpl(liveID)
                        CoHostStore::class.java.name == GiftStore::class.java.name -> GiftStoreImpl(liveID)
                        CoHostStore::class.java.name == LikeStore::class.java.name -> LikeStoreImpl(liveID)
                        CoHostStore::class.java.name == LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveID)
                        CoHostStore::class.java.name == LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveID)
                        CoHostStore::class.java.name == LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(liveID)
                        else -> throw Exception("type is not supported")
                    }
                } as CoHostStore
            }
        }.also {
            // A reused co-host store is notified as well. A second initLive with the same ID
            // therefore repeats the call with an unchanged ID.
            if (it is LiveEventListener) {
                it.onLiveIdChanged(liveID)
            }
        }

        when{
            // The fourth block handles LiveSeatStore and follows the same path, because its name
            // matches none of the shared store interfaces.
            LiveSeatStore::class.java.name == AudioEffectStore::class.java.name -> {
                AudioEffectStoreImpl.instanceLazy.value as LiveSeatStore
            }
            LiveSeatStore::class.java.name == BaseBeautyStore::class.java.name -> {
                BaseBeautyStoreImpl.instanceLazy.value as LiveSeatStore
            }
            LiveSeatStore::class.java.name == DeviceStore::class.java.name -> {
                DeviceStoreImpl.lazyInstance as LiveSeatStore
            }
            LiveSeatStore::class.java.name == LiveListStore::class.java.name -> {
                LiveListStoreImpl.shared as LiveSeatStore
            }
            else -> {
                // This check stops nothing when assertions are off. An empty liveID would then
                // reach the map lookup below.
                assert(liveID.isNotEmpty()) {
                    buildString {
                        append("getStore ")
                        append(LiveSeatStore::class.java.name)
                        append(" liveID is empty")
                    }
                }
                // For a new room, this is where the map gets its fourth entry.
                val stores = liveStores.getOrPut(liveID) { ConcurrentHashMap<String, Any>() }
                stores.getOrPut(LiveSeatStore::class.java.name) {
                    when {
                        LiveSeatStore::class.java.name == BarrageStore::class.java.name -> BarrageStoreImpl(liveID)
                        LiveSeatStore::class.java.name == BattleStore::class.java.name -> BattleStoreImpl(liveID)
                        LiveSeatStore::class.java.name == CoGuestStore::class.java.name -> CoGuestStoreImpl(liveID)
                        LiveSeatStore::class.java.name == CoHostStore::class.java.name -> CoHostStoreImpl(liveID)
                        LiveSeatStore::class.java.name == GiftStore::class.java.name -> GiftStoreImpl(liveID)
                        LiveSeatStore::class.java.name == LikeStore::class.java.name -> LikeStoreImpl(liveID)
                        LiveSeatStore::class.java.name == LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveID)
                        // The eighth test matches LiveSeatStore. The seven tests before it are
                        // compared first and are all false.
                        LiveSeatStore::class.java.name == LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveID)
                        LiveSeatStore::class.java.name == LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(liveID)
                        else -> throw Exception("type is not supported")
                    }
                } as LiveSeatStore
            }
        }.also {
            // The seat store is notified here, before the barrage, gift, like, audience and
            // summary stores are even fetched.
            if (it is LiveEventListener) {
                it.onLiveIdChanged(liveID)
            }
        }

        when{
            // The barrage block comes fifth even though BarrageStore is listed first in the inner
            // factory. The order of the blocks, not the factory list, decides creation order.
            BarrageStore::class.java.name == AudioEffectStore::class.java.name -> {
                AudioEffectStoreImpl.instanceLazy.value as BarrageStore
            }
            BarrageStore::class.java.name == BaseBeautyStore::class.java.name -> {
                BaseBeautyStoreImpl.instanceLazy.value as BarrageStore
            }
            BarrageStore::class.java.name == DeviceStore::class.java.name -> {
                DeviceStoreImpl.lazyInstance as BarrageStore
            }
            BarrageStore::class.java.name == LiveListStore::class.java.name -> {
                LiveListStoreImpl.shared as BarrageStore
            }
            else -> {
                assert(liveID.isNotEmpty()) {
                    buildString {
                        append("getStore ")
                        append(BarrageStore::class.java.name)
                        append(" liveID is empty")
                    }
                }
                // The same room map is looked up again. Each block repeats the outer getOrPut, so
                // no map reference is kept between blocks.
                val stores = liveStores.getOrPut(liveID) { ConcurrentHashMap<String, Any>() }
                stores.getOrPut(BarrageStore::class.java.name) {
                    when {
                        // For BarrageStore the very first factory test is true, so a
                        // BarrageStoreImpl is built without checking the others.
                        BarrageStore::class.java.name == BarrageStore::class.java.name -> BarrageStoreImpl(liveID)
                        BarrageStore::class.java.name == BattleStore::class.java.name -> BattleStoreImpl(liveID)
                        BarrageStore::class.java.name == CoGuestStore::class.java.name -> CoGuestStoreImpl(liveID)
                        BarrageStore::class.java.name == CoHostStore::class.java.name -> CoHostStoreImpl(liveID)
                        BarrageStore::class.java.name == GiftStore::class.java.name -> GiftStoreImpl(liveID)
                        BarrageStore::class.java.name == LikeStore::class.java.name -> LikeStoreImpl(liveID)
                        BarrageStore::class.java.name == LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveID)
                        BarrageStore::class.java.name == LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveID)
                        BarrageStore::class.java.name == LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(liveID)
                        else -> throw Exception("type is not supported")
                    }
                } as BarrageStore
            }
        }.also {
            // The barrage store is a LiveEventListener here only if its class implements it.
            // Otherwise the is check simply passes it by.
            if (it is LiveEventListener) {
                it.onLiveIdChanged(liveID)
            }
        }

        when{
            // The sixth block looks up GiftStore. Like the others, it ends in the room-scoped else
            // branch.
            GiftStore::class.java.name == AudioEffectStore::class.java.name -> {
                AudioEffectStoreImpl.instanceLazy.value as GiftStore
            }
            GiftStore::class.java.name == BaseBeautyStore::class.java.name -> {
                BaseBeautyStoreImpl.instanceLazy.value as GiftStore
            }
            GiftStore::class.java.name == DeviceStore::class.java.name -> {
                DeviceStoreImpl.lazyInstance as GiftStore
            }
            GiftStore::class.java.name == LiveListStore::class.java.name -> {
                LiveListStoreImpl.shared as GiftStore
            }
            else -> {
                assert(liveID.isNotEmpty()) {
                    buildString {
                        append("getStore ")
                        append(GiftStore::class.java.name)
                        append(" liveID is empty")
                    }
                }
                // The room map is fetched again for the gift store.
                val stores = liveStores.getOrPut(liveID) { ConcurrentHashMap<String, Any>() }
                stores.getOrPut(GiftStore::class.java.name) {
                    when {
                        GiftStore::class.java.name == BarrageStore::class.java.name -> BarrageStoreImpl(liveID)
                        GiftStore::class.java.name == BattleStore::class.java.name -> BattleStoreImpl(liveID)
                        GiftStore::class.java.name == CoGuestStore::class.java.name -> CoGuestStoreImpl(liveID)
                        GiftStore::class.java.name == CoHostStore::class.java.name -> CoHostStoreImpl(liveID)
                        // The fifth test matches GiftStore, giving a GiftStoreImpl for this room.
                        GiftStore::class.java.name == GiftStore::class.java.name -> GiftStoreImpl(liveID)
                        GiftStore::class.java.name == LikeStore::class.java.name -> LikeStoreImpl(liveID)
                        GiftStore::class.java.name == LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveID)
                        GiftStore::class.java.name == LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveID)
                        GiftStore::class.java.name == LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(liveID)
                        else -> throw Exception("type is not supported")
                    }
                } as GiftStore
            }
        }.also {
            // The gift store gets the live ID after the barrage store and before the like store.
            if (it is LiveEventListener) {
                it.onLiveIdChanged(liveID)
            }
        }

        when{
            // The seventh block is for LikeStore. Its name differs from all four shared-store
            // names.
            LikeStore::class.java.name == AudioEffectStore::class.java.name -> {
                AudioEffectStoreImpl.instanceLazy.value as LikeStore
            }
            LikeStore::class.java.name == BaseBeautyStore::class.java.name -> {
                BaseBeautyStoreImpl.instanceLazy.value as LikeStore
            }
            LikeStore::class.java.name == DeviceStore::class.java.name -> {
                DeviceStoreImpl.lazyInstance as LikeStore
            }
            LikeStore::class.java.name == LiveListStore::class.java.name -> {
                LiveListStoreImpl.shared as LikeStore
            }
            else -> {
                // This is the same assertion pattern. Its message string names LikeStore.
                assert(liveID.isNotEmpty()) {
                    buildString {
                        append("getStore ")
                        append(LikeStore::class.java.name)
                        append(" liveID is empty")
                    }
                }
                val stores = liveStores.getOrPut(liveID) { ConcurrentHashMap<String, Any>() }
                stores.getOrPut(LikeStore::class.java.name) {
                    when {
                        LikeStore::class.java.name == BarrageStore::class.java.name -> BarrageStoreImpl(liveID)
                        LikeStore::class.java.name == BattleStore::class.java.name -> BattleStoreImpl(liveID)
                        LikeStore::class.java.name == CoGuestStore::class.java.name -> CoGuestStoreImpl(liveID)
                        LikeStore::class.java.name == CoHostStore::class.java.name -> CoHostStoreImpl(liveID)
                        LikeStore::class.java.name == GiftStore::class.java.name -> GiftStoreImpl(liveID)
                        // The sixth test matches LikeStore and produces a LikeStoreImpl bound to
                        // liveID.
                        LikeStore::class.java.name == LikeStore::class.java.name -> LikeStoreImpl(liveID)
                        LikeStore::class.java.name == LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveID)
                        LikeStore::class.java.name == LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveID)
                        LikeStore::class.java.name == LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(liveID)
                        else -> throw Exception("type is not supported")
                    }
                } as LikeStore
            }
        }.also {
            // The like store is notified with the same liveID that keys its map entry.
            if (it is LiveEventListener) {
                it.onLiveIdChanged(liveID)
            }
        }

        when{
            // The eighth block is for LiveAudienceStore and follows the same room-scoped path.
            LiveAudienceStore::class.java.name == AudioEffectStore::class.java.name -> {
                AudioEffectStoreImpl.instanceLazy.value as LiveAudienceStore
            }
            LiveAudienceStore::class.java.name == BaseBeautyStore::class.java.name -> {
                BaseBeautyStoreImpl.instanceLazy.value as LiveAudienceStore
            }
            LiveAudienceStore::class.java.name == DeviceStore::class.java.name -> {
                DeviceStoreImpl.lazyInstance as LiveAudienceStore
            }
            LiveAudienceStore::class.java.name == LiveListStore::class.java.name -> {
                LiveListStoreImpl.shared as LiveAudienceStore
            }
            else -> {
                assert(liveID.isNotEmpty()) {
                    buildString {
                        append("getStore ")
                        append(LiveAudienceStore::class.java.name)
                        append(" liveID is empty")
                    }
                }
                // The room map is looked up again. For a new room it will hold eight entries once
                // this block finishes.
                val stores = liveStores.getOrPut(liveID) { ConcurrentHashMap<String, Any>() }
                stores.getOrPut(LiveAudienceStore::class.java.name) {
                    when {
                        LiveAudienceStore::class.java.name == BarrageStore::class.java.name -> BarrageStoreImpl(liveID)
                        LiveAudienceStore::class.java.name == BattleStore::class.java.name -> BattleStoreImpl(liveID)
                        LiveAudienceStore::class.java.name == CoGuestStore::class.java.name -> CoGuestStoreImpl(liveID)
                        LiveAudienceStore::class.java.name == CoHostStore::class.java.name -> CoHostStoreImpl(liveID)
                        LiveAudienceStore::class.java.name == GiftStore::class.java.name -> GiftStoreImpl(liveID)
                        LiveAudienceStore::class.java.name == LikeStore::class.java.name -> LikeStoreImpl(liveID)
                        // The seventh test matches LiveAudienceStore, so a LiveAudienceStoreImpl
                        // is created.
                        LiveAudienceStore::class.java.name == LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveID)
                        LiveAudienceStore::class.java.name == LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveID)
                        LiveAudienceStore::class.java.name == LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(liveID)
                        else -> throw Exception("type is not supported")
                    }
                } as LiveAudienceStore
            }
        }.also {
            // The audience store is notified second to last. Only the summary store follows it.
            if (it is LiveEventListener) {
                it.onLiveIdChanged(liveID)
            }
        }

        when{
            // The last block is for LiveSummaryStore. When it finishes, a new room's inner map
            // holds nine entries, one per room-scoped interface.
            LiveSummaryStore::class.java.name == AudioEffectStore::class.java.name -> {
                AudioEffectStoreImpl.instanceLazy.value as LiveSummaryStore
            }
            LiveSummaryStore::class.java.name == BaseBeautyStore::class.java.name -> {
                BaseBeautyStoreImpl.instanceLazy.value as LiveSummaryStore
            }
            LiveSummaryStore::class.java.name == DeviceStore::class.java.name -> {
                DeviceStoreImpl.lazyInstance as LiveSummaryStore
            }
            LiveSummaryStore::class.java.name == LiveListStore::class.java.name -> {
                LiveListStoreImpl.shared as LiveSummaryStore
            }
            else -> {
                // This is the final assertion of initLive, with LiveSummaryStore in its message.
                assert(liveID.isNotEmpty()) {
                    buildString {
                        append("getStore ")
                        append(LiveSummaryStore::class.java.name)
                        append(" liveID is empty")
                    }
                }
                // The last lookup of the room map in this call.
                val stores = liveStores.getOrPut(liveID) { ConcurrentHashMap<String, Any>() }
                stores.getOrPut(LiveSummaryStore::class.java.name) {
                    when {
                        LiveSummaryStore::class.java.name == BarrageStore::class.java.name -> BarrageStoreImpl(liveID)
                        LiveSummaryStore::class.java.name == BattleStore::class.java.name -> BattleStoreImpl(liveID)
                        LiveSummaryStore::class.java.name == CoGuestStore::class.java.name -> CoGuestStoreImpl(liveID)
                        LiveSummaryStore::class.java.name == CoHostStore::class.java.name -> CoHostStoreImpl(liveID)
                        LiveSummaryStore::class.java.name == GiftStore::class.java.name -> GiftStoreImpl(liveID)
                        LiveSummaryStore::class.java.name == LikeStore::class.java.name -> LikeStoreImpl(liveID)
                        LiveSummaryStore::class.java.name == LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveID)
                        LiveSummaryStore::class.java.name == LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveID)
                        // The ninth and final test matches LiveSummaryStore. The throwing else
                        // below it is not reachable for any of the nine interfaces used in
                        // initLive.
                        LiveSummaryStore::class.java.name == LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(liveID)
                        else -> throw Exception("type is not supported")
                    }
                } as LiveSummaryStore
            }
        }.also {
            // Notifying the summary store is the last step of initLive. The method returns
            // nothing, so callers fetch stores through liveStores afterwards.
            if (it is LiveEventListener) {
                it.onLiveIdChanged(liveID)
            }
        }

    }

    // Releases the stores of the given live room only; the global device stores are kept.
    fun cleanOnly(liveID: String) {
        // remove takes the room's inner map out of liveStores in one step and returns it. It
        // returns null when the ID is unknown, and the ?. chain then skips the loop. Each removed
        // store gets onLiveEnded with the same ID. ConcurrentHashMap iteration has no fixed order,
        // so the stores are told in no set order. The cast requires every value in the map to be a
        // LiveEventListener.
        liveStores.remove(liveID)?.values?.forEach {
            (it as LiveEventListener).onLiveEnded(liveID)
        }
    }

    // Releases the stores of the given live room and resets the global device stores.
    fun destroyLive(liveID: String) {
        // This is the same release step as cleanOnly. The three resets below run even when liveID
        // had no entry, because they do not depend on the result of remove.
        liveStores.remove(liveID)?.values?.forEach {
            (it as LiveEventListener).onLiveEnded(liveID)
        }
        // Global stores are looked up without a live ID.
        val beautyStoreLiveID = ""
        // The beauty store is resolved without touching liveStores. Its own name matches on the
        // second test, so the else branch, with its assert and map insert, does not run here.
        when{
            BaseBeautyStore::class.java.name == AudioEffectStore::class.java.name -> {
                AudioEffectStoreImpl.instanceLazy.value as BaseBeautyStore
            }
            // This is the branch taken in this block.
            BaseBeautyStore::class.java.name == BaseBeautyStore::class.java.name -> {
                // Reading the lazy builds the beauty singleton if nothing has built it yet. So
                // destroyLive can create it just to reset it.
                BaseBeautyStoreImpl.instanceLazy.value
            }
            BaseBeautyStore::class.java.name == DeviceStore::class.java.name -> {
                DeviceStoreImpl.lazyInstance as BaseBeautyStore
            }
            BaseBeautyStore::class.java.name == LiveListStore::class.java.name -> {
                LiveListStoreImpl.shared as BaseBeautyStore
            }
            else -> {
                // This branch is not reached for BaseBeautyStore, so beautyStoreLiveID is never
                // checked or used as a key.
                assert(beautyStoreLiveID.isNotEmpty()) {
                    buildString {
                        append("getStore ")
                        append(BaseBeautyStore::class.java.name)
                        append(" liveID is empty")
                    }
                }
                val stores = liveStores.getOrPut(beautyStoreLiveID) { ConcurrentHashMap<String, Any>() }
                stores.getOrPut(BaseBeautyStore::class.java.name) {
                    when {
                        BaseBeautyStore::class.java.name == BarrageStore::class.java.name -> BarrageStoreImpl(beautyStoreLiveID)
                        BaseBeautyStore::class.java.name == BattleStore::class.java.name -> BattleStoreImpl(beautyStoreLiveID)
                        BaseBeautyStore::class.java.name == CoGuestStore::class.java.name -> CoGuestStoreImpl(beautyStoreLiveID)
                        BaseBeautyStore::class.java.name == CoHostStore::class.java.name -> CoHostStoreImpl(beautyStoreLiveID)
                        BaseBeautyStore::class.java.name == GiftStore::class.java.name -> GiftStoreImpl(beautyStoreLiveID)
                        BaseBeautyStore::class.java.name == LikeStore::class.java.name -> LikeStoreImpl(beautyStoreLiveID)
                        BaseBeautyStore::class.java.name == LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(beautyStoreLiveID)
                        BaseBeautyStore::class.java.name == LiveSeatStore::class.java.name -> LiveSeatStoreImpl(beautyStoreLiveID)
                        BaseBeautyStore::class.java.name == LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(beautyStoreLiveID)
                        else -> throw Exception("type is not supported")
                    }
                } as BaseBeautyStore
            }
        }.also {
            // The reset targets the process-wide beauty singleton, not a per-room entry. Its
            // effect is therefore not limited to liveID.
            it.reset()
        }
        // This value is read only in the else branch below, and the first test always matches
        // first.
        val audioEffectStoreLiveID = ""
        when{
            // The first test compares AudioEffectStore's name with itself. It is always true, so
            // the audio effect singleton is returned.
            AudioEffectStore::class.java.name == AudioEffectStore::class.java.name -> {
                AudioEffectStoreImpl.instanceLazy.value
            }
            AudioEffectStore::class.java.name == BaseBeautyStore::class.java.name -> {
                BaseBeautyStoreImpl.instanceLazy.value as AudioEffectStore
            }
            AudioEffectStore::class.java.name == DeviceStore::class.java.name -> {
                DeviceStoreImpl.lazyInstance as AudioEffectStore
            }
            AudioEffectStore::class.java.name == LiveListStore::class.java.name -> {
                LiveListStoreImpl.shared as AudioEffectStore
            }
            else -> {
                assert(audioEffectStoreLiveID.isNotEmpty()) {
                    buildString {
                        append("getStore ")
                        append(AudioEffectStore::class.java.name)
                        append(" liveID is empty")
                    }
                }
                val stores = liveStores.getOrPut(audioEffectStoreLiveID) { ConcurrentHashMap<String, Any>() }
                stores.getOrPut(AudioEffectStore::class.java.name) {
                    when {
                        AudioEffectStore::class.java.name == BarrageStore::class.java.name -> BarrageStoreImpl(audioEffectStoreLiveID)
                        AudioEffectStore::class.java.name == BattleStore::class.java.name -> BattleStoreImpl(audioEffectStoreLiveID)
                        AudioEffectStore::class.java.name == CoGuestStore::class.java.name -> CoGuestStoreImpl(audioEffectStoreLiveID)
                        AudioEffectStore::class.java.name == CoHostStore::class.java.name -> CoHostStoreImpl(audioEffectStoreLiveID)
                        AudioEffectStore::class.java.name == GiftStore::class.java.name -> GiftStoreImpl(audioEffectStoreLiveID)
                        AudioEffectStore::class.java.name == LikeStore::class.java.name -> LikeStoreImpl(audioEffectStoreLiveID)
                        AudioEffectStore::class.java.name == LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(audioEffectStoreLiveID)
                        AudioEffectStore::class.java.name == LiveSeatStore::class.java.name -> LiveSeatStoreImpl(audioEffectStoreLiveID)
                        AudioEffectStore::class.java.name == LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(audioEffectStoreLiveID)
                        else -> throw Exception("type is not supported")
                    }
                } as AudioEffectStore
            }
        }.also {
            // The audio effect singleton is reset second, after the beauty store.
            it.reset()
        }
        // As with the two IDs above, this value is referenced only inside the else branch, which
        // is never reached.
        val deviceStoreLiveID = ""
        when{
            DeviceStore::class.java.name == AudioEffectStore::class.java.name -> {
                AudioEffectStoreImpl.instanceLazy.value as DeviceStore
            }
            DeviceStore::class.java.name == BaseBeautyStore::class.java.name -> {
                BaseBeautyStoreImpl.instanceLazy.value as DeviceStore
            }
            // The third test is the self-comparison for DeviceStore. It matches, so
            // DeviceStoreImpl.lazyInstance is the result and nothing is added to liveStores.
            DeviceStore::class.java.name == DeviceStore::class.java.name -> {
                DeviceStoreImpl.lazyInstance
            }
            DeviceStore::class.java.name == LiveListStore::class.java.name -> {
                LiveListStoreImpl.shared as DeviceStore
            }
            else -> {
                assert(deviceStoreLiveID.isNotEmpty()) {
                    buildString {
                        append("getStore ")
                        append(DeviceStore::class.java.name)
                        append(" liveID is empty")
                    }
                }
                val stores = liveStores.getOrPut(deviceStoreLiveID) { ConcurrentHashMap<String, Any>() }
                stores.getOrPut(DeviceStore::class.java.name) {
                    when {
                        DeviceStore::class.java.name == BarrageStore::class.java.name -> BarrageStoreImpl(deviceStoreLiveID)
                        DeviceStore::class.java.name == BattleStore::class.java.name -> BattleStoreImpl(deviceStoreLiveID)
                        DeviceStore::class.java.name == CoGuestStore::class.java.name -> CoGuestStoreImpl(deviceStoreLiveID)
                        DeviceStore::class.java.name == CoHostStore::class.java.name -> CoHostStoreImpl(deviceStoreLiveID)
                        DeviceStore::class.java.name == GiftStore::class.java.name -> GiftStoreImpl(deviceStoreLiveID)
                        DeviceStore::class.java.name == LikeStore::class.java.name -> LikeStoreImpl(deviceStoreLiveID)
                        DeviceStore::class.java.name == LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(deviceStoreLiveID)
                        DeviceStore::class.java.name == LiveSeatStore::class.java.name -> LiveSeatStoreImpl(deviceStoreLiveID)
                        DeviceStore::class.java.name == LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(deviceStoreLiveID)
                        else -> throw Exception("type is not supported")
                    }
                } as DeviceStore
            }
        }.also {
            // The device store is reset last. The three resets are called one after another in
            // this order, each after the room's stores have been removed and notified.
            it.reset()
        }
    }

}
