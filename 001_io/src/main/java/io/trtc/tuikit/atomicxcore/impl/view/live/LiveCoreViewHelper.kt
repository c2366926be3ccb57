/*
 * Extension functions on LiveCoreViewDeprecated start or join a live, and a separate entry point
 * runs experimental calls given as JSON. createLive and joinLive follow the same order of steps.
 * They record the live ID, point coreStateProvider at it and launch a main-thread coroutine that
 * collects store states. They then resolve the LiveListStore and register the callback handler for
 * the ID, and only after that hand the request to the store. Because of this order, the state
 * provider and callback handler are already bound to the live ID when the request is issued.
 * callExperimentalAPI parses a JSON command and dispatches on its api field.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import android.util.Log
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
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
import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDeprecated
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
import io.trtc.tuikit.atomicxcore.impl.live.toLiveInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Creates a live
 */
fun LiveCoreViewDeprecated.createLive(
    liveInfo: TUILiveListManager.LiveInfo,
    callback: TUILiveListManager.LiveInfoCallback?
) {
    // The live ID is taken from the room ID of the given LiveInfo, and the later steps read it
    // back from liveId.
    liveId = liveInfo.roomId
    
    // Bind the state provider to this live and start observing it
    val stateProvider = coreStateProvider
    // The ID is copied into a local so the launched coroutine collects for this live even if
    // liveId is reassigned before the coroutine runs.
    val currentLiveId = liveId
    stateProvider.liveId = currentLiveId
    // The collection runs on Dispatchers.Main, where LiveData values can be set directly. The job
    // is kept on the provider so it can be cancelled from there later.
    stateProvider.job = CoroutineScope(Dispatchers.Main).launch {
        stateProvider.collectStoreStates(currentLiveId)
    }
    
    // Look up (or create) the LiveListStore for this live
    val storeManager = LiveStoreManager.getInstance()
    // storeLiveId holds the ID captured at this point for the store lookup below.
    val storeLiveId = liveId
    // The subject is LiveListStore's own class name, so this resolves to the shared
    // LiveListStoreImpl.shared rather than a store keyed by live ID.
    val liveListStore: LiveListStore = when (LiveListStore::class.java.name) {
        AudioEffectStore::class.java.name -> AudioEffectStoreImpl.instanceLazy.value as LiveListStore
        BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.instanceLazy.value as LiveListStore
        DeviceStore::class.java.name -> DeviceStoreImpl.lazyInstance as LiveListStore
        LiveListStore::class.java.name -> LiveListStoreImpl.shared
        else -> {
            assert(storeLiveId.isNotEmpty()) { "getStore ${LiveListStore::class.java.name} liveID is empty" }
            val stores = storeManager.liveStores.getOrPut(storeLiveId) { ConcurrentHashMap() }
            stores.getOrPut(LiveListStore::class.java.name) {
                when (LiveListStore::class.java.name) {
                    BarrageStore::class.java.name -> BarrageStoreImpl(storeLiveId)
                    BattleStore::class.java.name -> BattleStoreImpl(storeLiveId)
                    CoGuestStore::class.java.name -> CoGuestStoreImpl(storeLiveId)
                    CoHostStore::class.java.name -> CoHostStoreImpl(storeLiveId)
                    GiftStore::class.java.name -> GiftStoreImpl(storeLiveId)
                    LikeStore::class.java.name -> LikeStoreImpl(storeLiveId)
                    LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(storeLiveId)
                    LiveSeatStore::class.java.name -> LiveSeatStoreImpl(storeLiveId)
                    LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(storeLiveId)
                    else -> throw Exception("type is not supported")
                }
            } as LiveListStore
        }
    }
    // The handler is registered under the live ID before the create request is sent, so results
    // arriving for this live already have a registered handler.
    callbackHandler.register(liveId)
    
    // liveInfo is converted to the store's LiveInfo type with toLiveInfo. The result is reported
    // through a LiveInfoCallbackAdapter built from this view and the optional callback.
    liveListStore.createLive(liveInfo.toLiveInfo(), LiveInfoCallbackAdapter(this, callback))
}

/**
 * Joins a live
 */
fun LiveCoreViewDeprecated.joinLive(
    roomId: String,
    callback: TUILiveListManager.LiveInfoCallback?
) {
    // joinLive receives only a room ID, and that ID becomes the live ID for every following step.
    this.liveId = roomId
    
    // Bind the state provider to this live and start observing it
    val stateProvider = coreStateProvider
    // As in createLive, the local copy pins the coroutine to this live ID.
    val currentLiveId = liveId
    stateProvider.liveId = currentLiveId
    stateProvider.job = CoroutineScope(Dispatchers.Main).launch {
        stateProvider.collectStoreStates(currentLiveId)
    }
    
    // Look up (or create) the LiveListStore for this live
    val storeManager = LiveStoreManager.getInstance()
    val storeLiveId = liveId
    // Resolves to the shared LiveListStoreImpl.shared, as in createLive.
    val liveListStore: LiveListStore = when (LiveListStore::class.java.name) {
        AudioEffectStore::class.java.name -> AudioEffectStoreImpl.instanceLazy.value as LiveListStore
        BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.instanceLazy.value as LiveListStore
        DeviceStore::class.java.name -> DeviceStoreImpl.lazyInstance as LiveListStore
        LiveListStore::class.java.name -> LiveListStoreImpl.shared
        else -> {
            assert(storeLiveId.isNotEmpty()) { "getStore ${LiveListStore::class.java.name} liveID is empty" }
            val stores = storeManager.liveStores.getOrPut(storeLiveId) { ConcurrentHashMap() }
            stores.getOrPut(LiveListStore::class.java.name) {
                when (LiveListStore::class.java.name) {
                    BarrageStore::class.java.name -> BarrageStoreImpl(storeLiveId)
                    BattleStore::class.java.name -> BattleStoreImpl(storeLiveId)
                    CoGuestStore::class.java.name -> CoGuestStoreImpl(storeLiveId)
                    CoHostStore::class.java.name -> CoHostStoreImpl(storeLiveId)
                    GiftStore::class.java.name -> GiftStoreImpl(storeLiveId)
                    LikeStore::class.java.name -> LikeStoreImpl(storeLiveId)
                    LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(storeLiveId)
                    LiveSeatStore::class.java.name -> LiveSeatStoreImpl(storeLiveId)
                    LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(storeLiveId)
                    else -> throw Exception("type is not supported")
                }
            } as LiveListStore
        }
    }
    // Registration again comes before the store call, matching the order used in createLive.
    callbackHandler.register(liveId)
    
    // Unlike createLive, the store receives the raw roomId instead of a converted LiveInfo.
    liveListStore.joinLive(roomId, LiveInfoCallbackAdapter(this, callback))
}

/**
 * Calls an experimental API
 */
fun callExperimentalAPI(jsonStr: String) {
    // A JSONException is only logged and never rethrown, so the caller gets no sign of failure.
    // This happens for malformed text, a missing "api" or "params", or wrong value types.
    try {
        val jsonObject = JSONObject(jsonStr)
        val api = jsonObject.getString("api")
        // params must be a JSON object. For example,
        // {"api":"setCoHostTemplateId","params":{"templateId":3}} ends in setCoHostTemplateId(3).
        val params = jsonObject.getJSONObject("params")
        
        // An api value with no matching branch falls through the when and does nothing.
        when (api) {
            "setCoHostTemplateId" -> {
                // getInt throws JSONException when templateId is missing or cannot be read as an
                // int, and the catch below handles it.
                LiveCoreViewDeprecated.setCoHostTemplateId(params.getInt("templateId"))
            }
        }
    } catch (e: JSONException) {
        Log.e("LiveCoreView-v1", "API callExperimentalAPI exception:${e.localizedMessage}")
    }
}
