/*
 * Declares the audience-management API for one live room: a state object of observable audience
 * data, listener registration, and operations on audience members that report results through an
 * optional CompletionHandler. Instances are obtained through the companion's create, which looks
 * up a per-room map held by LiveStoreManager. That map is keyed by liveID, and each room's inner
 * map is keyed by store class name. A LiveAudienceStoreImpl for a liveID is built on the first
 * call and reused afterwards.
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
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveStoreManager
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import java.util.concurrent.ConcurrentHashMap

abstract class LiveAudienceStore {

    /**
     * Both fields are StateFlows, so a reader gets the current list and count at once and can
     * collect later changes.
     */
    abstract val liveAudienceState: LiveAudienceState

    abstract fun addLiveAudienceListener(listener: LiveAudienceListener)

    abstract fun removeLiveAudienceListener(listener: LiveAudienceListener)

    /**
     * Results are reported only through the completion callback, and callers may pass null to
     * ignore them.
     */
    abstract fun fetchAudienceList(completion: CompletionHandler?)

    abstract fun setAdministrator(userID: String?, completion: CompletionHandler?)

    abstract fun revokeAdministrator(userID: String?, completion: CompletionHandler?)

    abstract fun kickUserOutOfRoom(userID: String?, completion: CompletionHandler?)

    abstract fun disableSendMessage(userID: String?, isDisable: Boolean, completion: CompletionHandler?)

    companion object {
        @JvmStatic
        fun create(liveID: String): LiveAudienceStore {
            val manager = LiveStoreManager.getInstance()
            // The subject is always LiveAudienceStore's own class name, so none of the four
            // singleton branches match and control always reaches the else branch.
            return when (LiveAudienceStore::class.java.name) {
                // Device and list stores are shared singletons
                AudioEffectStore::class.java.name -> AudioEffectStoreImpl.instanceLazy.value as LiveAudienceStore
                BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.instanceLazy.value as LiveAudienceStore
                DeviceStore::class.java.name -> DeviceStoreImpl.lazyInstance as LiveAudienceStore
                LiveListStore::class.java.name -> LiveListStoreImpl.shared as LiveAudienceStore
                else -> {
                    // Requires a non-empty liveID, but Kotlin checks this only when JVM assertions
                    // are enabled.
                    assert(liveID.length > 0) { "getStore ${LiveAudienceStore::class.java.name} liveID is empty" }
                    // Other stores are cached per live room
                    val stores = manager.liveStores.getOrPut(liveID) { ConcurrentHashMap() }
                    // Calling create("roomA") twice returns the same instance, while
                    // create("roomB") gets its own. The inner map is a ConcurrentHashMap, so
                    // callers on different threads share one stored entry.
                    val store = stores.getOrPut(LiveAudienceStore::class.java.name) {
                        // Because the subject is again LiveAudienceStore's name, this branch
                        // always resolves to LiveAudienceStoreImpl, and the exception is never
                        // reached.
                        when (LiveAudienceStore::class.java.name) {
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
                    // Casts the cached entry, typed by the map, back to the API type that the
                    // caller receives.
                    store as LiveAudienceStore
                }
            }
        }
    }
}
