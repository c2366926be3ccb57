/*
 * Starts the CoHostController's background watchers. invoke fetches the shared live-list and
 * device stores and launches one coroutine per watcher in the given scope, so the watchers run
 * independently and share that scope's cancellation. The private getStore helper maps a store
 * interface to its implementation by comparing class names. It returns process-wide instances for
 * four types and lazily creates per-live-ID instances for the rest, caching them in
 * LiveStoreManager's map.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.hash.ClassNameAppender
import app.hash.ClassNames

class LiveStoreInitializerLambda(
    private val owner: CoHostController
) {
    /**
     * The empty liveId works here only because both requested types take the singleton branches of
     * getStore; the per-live branch asserts a non-empty ID.
     */
    suspend fun invoke(scope: CoroutineScope) {
        val liveListStore = getStore<LiveListStore>("")
        // launch returns at once, so invoke does not wait for any watcher.
        scope.launch { LiveListStoreSuspendLambda(owner, liveListStore).invoke(this) }
        val deviceStore = getStore<DeviceStore>("")
        scope.launch { DeviceStoreCameraActionLambda(owner, deviceStore).invoke(this) }
        scope.launch { DeviceStoreMicrophoneActionLambda(owner, deviceStore).invoke(this) }
        scope.launch { DeviceStoreFrontCameraActionLambda(owner, deviceStore).invoke(this) }
        scope.launch { DeviceStateStarterLambda(owner, deviceStore).invoke() }
        scope.launch { DeviceStateCollectorLambda(owner, deviceStore).invoke() }
    }
}

// Device and live-list stores are shared singletons; the other stores are cached per live ID.
private inline fun <reified T : Any> getStore(liveId: String): T {
    val manager = LiveStoreManager.getInstance()
    // Matching on the fully qualified name means T must be the interface itself; asking for an
    // Impl class falls through to the inner when and throws.
    return when (T::class.java.name) {
        // These four branches ignore liveId, so every caller gets the same object whatever the
        // room.
        AudioEffectStore::class.java.name -> AudioEffectStoreImpl.instanceLazy.value as T
        BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.instanceLazy.value as T
        DeviceStore::class.java.name -> DeviceStoreImpl.lazyInstance as T
        LiveListStore::class.java.name -> LiveListStoreImpl.shared as T
        else -> {
            // Kotlin's assert checks only when JVM assertions are enabled; otherwise an empty ID
            // is used as a key like any other.
            assert(liveId.isNotEmpty()) {
                ClassNameAppender.append(T::class.java, StringBuilder("getStore "), " liveID is empty")
            }
            // The inner map is created the first time a live ID is seen, so later stores for that
            // ID share it.
            val stores = manager.liveStores.getOrPut(liveId) { ConcurrentHashMap() }
            // The factory runs only when the key from ClassNames.getClassName is absent, so a
            // later request that yields the same key gets the cached store.
            val store = stores.getOrPut(ClassNames.getClassName(stores, T::class.java, "getName(...)")) {
                when (T::class.java.name) {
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
            }
            // T is reified, so this cast is checked and a differently typed object under the same
            // key throws ClassCastException.
            store as T
        }
    }
}
