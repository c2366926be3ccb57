/*
 * Declares the device-control contract: microphone, camera, volumes, audio route, mirroring, video
 * quality, screen sharing and reset. Observable results are exposed through deviceState, and a
 * shared() factory picks an implementation by comparing class names. The factory resolves its
 * instance through accessor objects and casts it to DeviceStore. Its last branch keeps a per-live
 * cache keyed first by live ID, then by store class name, and builds each store on first lookup.
 */
package io.trtc.tuikit.atomicxcore.api.device

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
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
import io.trtc.tuikit.atomicxcore.impl.device.BaseBeautyStoreProvider
import io.trtc.tuikit.atomicxcore.impl.device.DeviceControllerAccessor
import io.trtc.tuikit.atomicxcore.impl.device.DeviceStoreAccessor
import io.trtc.tuikit.atomicxcore.impl.device.DeviceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.gift.GiftStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.BattleStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoGuestStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoHostStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveCoreAccessor
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveStoreAccessor
import io.trtc.tuikit.atomicxcore.impl.live.LiveStoreManager
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * Callers learn outcomes from the deviceState flows. Only the two open calls report back through
 * an optional CompletionHandler; the close, switch, set and reset calls return nothing.
 */
abstract class DeviceStore {

    /**
     * Holds the StateFlows through which this abstract class exposes device state, alongside the
     * completion handlers of the open calls.
     */
    abstract val deviceState: DeviceState

    abstract fun openLocalMicrophone(completion: CompletionHandler?)

    abstract fun closeLocalMicrophone()

    abstract fun setCaptureVolume(volume: Int)

    abstract fun setOutputVolume(volume: Int)

    abstract fun setAudioRoute(audioRoute: AudioRoute)

    /**
     * The isFront flag chooses the camera at open time, and switchCamera takes the same kind of
     * flag afterwards.
     */
    abstract fun openLocalCamera(isFront: Boolean, completion: CompletionHandler?)

    abstract fun closeLocalCamera()

    abstract fun switchCamera(isFront: Boolean)

    abstract fun switchMirror(mirrorType: MirrorType)

    abstract fun updateVideoQuality(quality: VideoQuality)

    abstract fun startScreenShare()

    abstract fun stopScreenShare()

    abstract fun reset()

    /**
     * Being internal, focus can only be assigned to a DeviceFocusOwner from inside this module;
     * application code cannot call it.
     */
    internal abstract fun setFocus(owner: DeviceFocusOwner)

    companion object {
        // With @JvmStatic, Java callers can write DeviceStore.shared() instead of going through
        // the Companion instance.
        @JvmStatic
        fun shared(): DeviceStore {
            val managerLazy = LiveStoreManager.getInstance()
            val manager = LiveCoreAccessor.getLiveCore()
            val liveId = ""
            val store: DeviceStore
            // Chooses the store by comparing DeviceStore's qualified class name with each
            // candidate type. AudioEffectStore and BaseBeautyStore have different names, so the
            // DeviceStore branch below is the one that matches, and the device controller is
            // returned.
            if (DeviceStore::class.java.name == AudioEffectStore::class.java.name) {
                val audioEffectLazy = AudioEffectStoreImpl.instanceLazy
                val audioEffectStore = DeviceStoreAccessor.getDeviceStore()
                // The accessor's result is cast, so an object that is not a DeviceStore throws
                // ClassCastException here.
                store = audioEffectStore as DeviceStore
            } else if (DeviceStore::class.java.name == BaseBeautyStore::class.java.name) {
                val beautyLazy = BaseBeautyStoreImpl.instanceLazy
                val beautyStore = BaseBeautyStoreProvider.getBaseBeautyStore()
                store = beautyStore as DeviceStore
            } else if (DeviceStore::class.java.name == DeviceStore::class.java.name) {
                val deviceLazy = DeviceStoreImpl.lazyInstance
                // The device controller is cast in the same way, so a non-DeviceStore object fails
                // with ClassCastException instead of returning null.
                val deviceStore = DeviceControllerAccessor.getDeviceController()
                store = deviceStore as DeviceStore
            } else if (DeviceStore::class.java.name == LiveListStore::class.java.name) {
                val liveListLazy = LiveListStoreImpl.shared
                val liveListStore = LiveStoreAccessor.getLiveStore()
                store = liveListStore as DeviceStore
            } else {
                assert(liveId.isNotEmpty()) {
                    val builder = StringBuilder("getStore ")
                    builder.append(DeviceStore::class.java.name).append(" liveID is empty").toString()
                }
                // Stores are cached per live ID, then per store class name.
                val liveStores = manager.liveStores
                var storesForLive = liveStores[liveId]
                if (storesForLive == null) {
                    val concurrentHashMap = ConcurrentHashMap<String, Any>()
                    // putIfAbsent returns the map already stored for this live ID, or null when
                    // this call inserted its own. The null check then adopts the new map, so an
                    // existing map always wins over the one just built.
                    storesForLive = liveStores.putIfAbsent(liveId, concurrentHashMap)
                    if (storesForLive == null) {
                        storesForLive = concurrentHashMap
                    }
                }
                // This is an unchecked cast; the per-live entry is treated as a mutable map from
                // class name to store instance.
                val map = storesForLive as MutableMap<String, Any>
                val name = DeviceStore::class.java.name
                var cachedStore = map[name]
                // Only a missing entry builds a store; later calls with the same live ID and class
                // name get the cached instance back.
                if (cachedStore == null) {
                    val className = DeviceStore::class.java.name
                    // Maps the class name to the matching Impl constructor, each taking the live
                    // ID. A name outside the nine listed types throws "type is not supported"
                    // before anything is written to the cache.
                    if (className == BarrageStore::class.java.name) {
                        cachedStore = BarrageStoreImpl(liveId)
                    } else if (className == BattleStore::class.java.name) {
                        cachedStore = BattleStoreImpl(liveId)
                    } else if (className == CoGuestStore::class.java.name) {
                        cachedStore = CoGuestStoreImpl(liveId)
                    } else if (className == CoHostStore::class.java.name) {
                        cachedStore = CoHostStoreImpl(liveId)
                    } else if (className == GiftStore::class.java.name) {
                        cachedStore = GiftStoreImpl(liveId)
                    } else if (className == LikeStore::class.java.name) {
                        cachedStore = LikeStoreImpl(liveId)
                    } else if (className == LiveAudienceStore::class.java.name) {
                        cachedStore = LiveAudienceStoreImpl(liveId)
                    } else if (className == LiveSeatStore::class.java.name) {
                        cachedStore = LiveSeatStoreImpl(liveId)
                    } else if (className == LiveSummaryStore::class.java.name) {
                        cachedStore = LiveSummaryStoreImpl(liveId)
                    } else {
                        throw java.lang.Exception("type is not supported")
                    }
                    // The new store is cached under the class name, so the next lookup for this
                    // live ID finds it instead of constructing another.
                    map[name] = cachedStore
                }
                // The cached or newly built object is cast to DeviceStore; a stored object of
                // another type throws ClassCastException here.
                store = cachedStore as DeviceStore
            }
            return store
        }
    }
}
