/*
 * Holds the gift state for one live room and connects the app-facing GiftStore API to the engine's
 * gift manager extension. Refresh and send requests go out with the constructor's liveId. Their
 * results come back through RefreshGiftsCallback and SendGiftCallback, which update usableGifts or
 * log, and then answer the caller's handler. Incoming gift messages reach listeners through
 * GiftMessageObserver, which is attached in onLiveIdChanged and detached in onLiveEnded.
 */
package io.trtc.tuikit.atomicxcore.impl.gift

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.gift.GiftCategory
import io.trtc.tuikit.atomicxcore.api.gift.GiftListener
import io.trtc.tuikit.atomicxcore.api.gift.GiftState
import io.trtc.tuikit.atomicxcore.api.gift.GiftStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.WeakListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.WeakRefClearedPredicate
import io.trtc.tuikit.atomicxcore.impl.live.LiveEventListener
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONException
import org.json.JSONObject

/**
 * GiftStore implementation.
 */
class GiftStoreImpl(private val liveId: String) : GiftStore(), LiveEventListener {

    /**
     * Read-only view for callers; its usableGifts is the same flow object as the field below, so
     * writes made by RefreshGiftsCallback show up here.
     */
    override val giftState: GiftState

    /**
     * Starts empty and is replaced as a whole on each successful refresh; within this code only
     * RefreshGiftsCallback writes it.
     */
    internal val usableGifts = MutableStateFlow<List<GiftCategory>>(emptyList())
    internal val logger = LoggerFactory.createLogger("GiftStoreImpl", "file", "GiftStoreImpl")
    /**
     * Shared with GiftMessageObserver, which calls notify on it for every incoming gift.
     */
    internal val listeners = WeakListenerRegistry<GiftListener>()
    private val observer: GiftMessageObserver = GiftMessageObserver(store = this)

    private val giftManager: TUILiveGiftManager =
        TUIRoomEngine.sharedInstance().getExtension(TUICommonDefine.ExtensionType.LIVE_GIFT_MANAGER) as TUILiveGiftManager

    init {
        giftState = GiftState(
            usableGifts = usableGifts
        )
    }

    override fun addGiftListener(listener: GiftListener?) {
        listeners.addListener(listener)
    }

    override fun removeGiftListener(listener: GiftListener?) {
        listeners.removeListener(listener)
    }

    override fun refreshUsableGifts(completion: CompletionHandler?) {
        val roomId = liveId
        logger.log(0, "API: refreshUsableGifts called with liveID=$roomId")
        // The callback keeps a reference to this store so that it can write usableGifts and log
        // before answering completion.
        giftManager.getGiftList(roomId, RefreshGiftsCallback(store = this, callback = completion))
    }

    override fun sendGift(giftID: String, count: Int, completion: CompletionHandler?) {
        logger.log(0, "API: sendGift called with giftID=$giftID, count=$count")
        // Uses the liveId fixed at construction, not the ID passed to onLiveIdChanged.
        giftManager.sendGift(liveId, giftID, count, SendGiftCallback(store = this, callback = completion))
    }

    override fun setLanguage(language: String) {
        LogHelper.logMessage(0, logger, "setCurrentLanguage:", language, "message")
        try {
            val params = JSONObject().apply {
                put("language", language)
            }
            val request = JSONObject().apply {
                put("api", "setCurrentLanguage")
                put("params", params)
            }
            // The language goes to the engine as the JSON text
            // {"api":"setCurrentLanguage","params":{"language":...}} with a null callback, so no
            // result is reported back.
            TUIRoomEngine.sharedInstance().callExperimentalAPI(request.toString(), null)
        } catch (e: JSONException) {
            logger.log(2, "setCurrentLanguage failed:${e.localizedMessage}")
        }
    }

    override fun onLiveIdChanged(newLiveId: String) {
        LogHelper.logMessage(0, logger, "API: beforeEnterRoom called with liveID=", newLiveId, "message")
        // Attaching here starts forwarding gift messages to listeners; each call adds the same
        // observer instance.
        giftManager.addObserver(observer)
    }


    override fun onLiveInfoChanged(liveInfo: LiveInfo) {
        logger.log(0, "API: afterEnterRoom called with liveInfo=$liveInfo")
    }

    override fun onLiveEnded(liveId: String) {
        LogHelper.logMessage(0, logger, "API: leaveRoom called with liveID=", liveId, "message")
        // Drop listener references that have already been garbage collected
        listeners.listeners.removeAll(WeakRefClearedPredicate)
        // Pairs with the addObserver call in onLiveIdChanged.
        giftManager.removeObserver(observer)
    }
}
