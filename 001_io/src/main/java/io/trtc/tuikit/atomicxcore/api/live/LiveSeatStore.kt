/*
 * Defines the seat-management contract for one live room. It covers taking, leaving, locking and
 * moving seats, muting, and remote camera and microphone control, each reporting through an
 * optional CompletionHandler. Callers get an instance through create, which caches one
 * LiveSeatStoreImpl per liveID in LiveStoreManager. They then read liveSeatState and register
 * LiveSeatListener objects for events.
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
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveStoreManager
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

abstract class LiveSeatStore {

    companion object {
        /**
         * Device and live list stores are shared singletons; all other stores are
         * cached per live room and per store type.
         */
        @JvmStatic
        fun create(liveID: String): LiveSeatStore {
            // The manager's liveStores map is the shared cache that lets every create call for the
            // same room reach the same store objects.
            val manager = LiveStoreManager.getInstance()
            // Dispatch is on this class's own name, so for LiveSeatStore none of the four
            // singleton branches match and control always reaches the per-room else branch.
            return when (LiveSeatStore::class.java.name) {
                AudioEffectStore::class.java.name -> AudioEffectStoreImpl.instanceLazy.value as LiveSeatStore
                BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.instanceLazy.value as LiveSeatStore
                DeviceStore::class.java.name -> DeviceStoreImpl.lazyInstance as LiveSeatStore
                LiveListStore::class.java.name -> LiveListStoreImpl.shared as LiveSeatStore
                else -> {
                    // Kotlin assert only checks when JVM assertions are enabled; otherwise an
                    // empty liveID is used as an ordinary cache key.
                    assert(liveID.isNotEmpty()) { "getStore ${LiveSeatStore::class.java.name} liveID is empty" }
                    // getOrPut creates the room's inner map on first use, so a second
                    // create("room1") finds the map that the first call made.
                    val roomStores = manager.liveStores.getOrPut(liveID) { ConcurrentHashMap<String, Any>() }
                    val store = roomStores.getOrPut(LiveSeatStore::class.java.name) {
                        when (LiveSeatStore::class.java.name) {
                            BarrageStore::class.java.name -> BarrageStoreImpl(liveID)
                            BattleStore::class.java.name -> BattleStoreImpl(liveID)
                            CoGuestStore::class.java.name -> CoGuestStoreImpl(liveID)
                            CoHostStore::class.java.name -> CoHostStoreImpl(liveID)
                            GiftStore::class.java.name -> GiftStoreImpl(liveID)
                            LikeStore::class.java.name -> LikeStoreImpl(liveID)
                            LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveID)
                            // Only this branch can run here, building a LiveSeatStoreImpl bound to
                            // the given liveID; later calls for that room return the cached object
                            // instead of a new one.
                            LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveID)
                            LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(liveID)
                            else -> throw Exception("type is not supported")
                        }
                    }
                    // The entry stored under this class name is cast back to the abstract type
                    // before it is returned.
                    store as LiveSeatStore
                }
            }
        }
    }

    /**
     * Holds audio stream user IDs in insertion order, with duplicates dropped; because it is
     * internal, only this module's code fills or reads it.
     */
    internal val hasAudioStreamUserList: MutableSet<String> = LinkedHashSet()
    internal val hasVideoStreamUserList: MutableSet<String> = LinkedHashSet()

    abstract val liveSeatState: LiveSeatState

    abstract fun addLiveSeatEventListener(listener: LiveSeatListener?)

    abstract fun removeLiveSeatEventListener(listener: LiveSeatListener?)

    abstract fun takeSeat(seatIndex: Int, completion: CompletionHandler?)

    abstract fun leaveSeat(completion: CompletionHandler?)

    abstract fun muteMicrophone()

    abstract fun unmuteMicrophone(completion: CompletionHandler?)

    abstract fun kickUserOutOfSeat(userID: String?, completion: CompletionHandler?)

    /**
     * Overrides inherit the ABORT_WHEN_OCCUPIED default, but completion has no default, so a
     * Kotlin caller that skips policy must pass completion by name.
     */
    abstract fun moveUserToSeat(
        userID: String?,
        targetIndex: Int,
        policy: MoveSeatPolicy? = MoveSeatPolicy.ABORT_WHEN_OCCUPIED,
        completion: CompletionHandler?
    )

    abstract fun lockSeat(seatIndex: Int, completion: CompletionHandler?)

    abstract fun unlockSeat(seatIndex: Int, completion: CompletionHandler?)

    abstract fun openRemoteCamera(userID: String?, policy: DeviceControlPolicy, completion: CompletionHandler?)

    abstract fun closeRemoteCamera(userID: String?, completion: CompletionHandler?)

    abstract fun openRemoteMicrophone(userID: String?, policy: DeviceControlPolicy, completion: CompletionHandler?)

    abstract fun closeRemoteMicrophone(userID: String?, completion: CompletionHandler?)
}
