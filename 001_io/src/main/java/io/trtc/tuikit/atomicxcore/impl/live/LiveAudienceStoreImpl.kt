/*
 * Keeps the audience list and count for one room in two flows, which liveAudienceState exposes. It
 * also forwards role changes, kicks and message bans to the shared room engine. The lifecycle runs
 * in this order: onLiveIdChanged adds the observer, onLiveInfoChanged fetches the list, and
 * onLiveEnded clears both flows, purges listeners and removes the observer. The moderation calls
 * only wrap the handler in CompletionActionCallback and never write the flows.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceState
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.CompletionActionCallback
import io.trtc.tuikit.atomicxcore.impl.common.WeakListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.WeakRefClearedPredicate

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Audience store for one room. The observer on the shared room engine holds this store until
 * onLiveEnded removes it.
 */
class LiveAudienceStoreImpl(internal val liveID: String) : LiveAudienceStore(),LiveEventListener {
    private val roomEngine: TUIRoomEngine = TUIRoomEngine.sharedInstance()
    internal val audienceListFlow = MutableStateFlow<List<LiveUserInfo>>(emptyList())
    /**
     * The count is its own flow. Nothing in this class derives it from the size of
     * audienceListFlow.
     */
    internal val audienceCountFlow = MutableStateFlow(0)
    internal val logger = LoggerFactory.createLogger("LiveAudienceStoreImpl", "file", "LiveAudienceStoreImpl")
    internal val listeners = WeakListenerRegistry<LiveAudienceListener>()
    /**
     * One observer instance per store, so removeObserver in onLiveEnded matches the earlier
     * addObserver.
     */
    private val observer = LiveRoomObserver(this)

    /**
     * Built on the same flow instances as the fields above. Resets and fetch results written to
     * those fields therefore show up in liveAudienceState.
     */
    override val liveAudienceState = LiveAudienceState(audienceListFlow, audienceCountFlow)

    override fun onLiveIdChanged(liveID: String) {
        logger.log(0, "API: beforeEnterRoom called with liveID=$liveID")
        roomEngine.addObserver(observer)
    }

    override fun onLiveInfoChanged(liveInfo: LiveInfo) {
        logger.log(0, "API: afterEnterRoom called with liveInfo=${liveInfo}")
        // A null handler means no caller is told about the result. Only FetchAudienceListCallback,
        // which gets this store, handles it.
        fetchAudienceList(null)
    }

    override fun onLiveEnded(liveID: String) {
        logger.log(0, "API: leaveRoom called with liveID=$liveID")
        // Clears both flows, so anyone reading liveAudienceState sees an empty audience with a
        // count of 0 after the live ends.
        audienceListFlow.value = emptyList()
        audienceCountFlow.value = 0
        listeners.listeners.removeAll(WeakRefClearedPredicate)
        roomEngine.removeObserver(observer)
    }

    override fun addLiveAudienceListener(listener: LiveAudienceListener) {
        logger.log(0, "API: addLiveAudienceListener called with listener=$listener")
        listeners.addListener(listener)
    }

    override fun removeLiveAudienceListener(listener: LiveAudienceListener) {
        logger.log(0, "API: removeLiveAudienceListener called with listener=$listener")
        listeners.removeListener(listener)
    }

    override fun fetchAudienceList(handler: CompletionHandler?) {
        logger.log(0, "API: fetchAudienceList called")
        // Every call passes 0 as the first argument. The result is handled by
        // FetchAudienceListCallback, together with the handler, which may be null.
        roomEngine.getUserList(0, FetchAudienceListCallback(this, handler))
    }

    override fun setAdministrator(userID: String?, handler: CompletionHandler?) {
        logger.log(0, "API: setAdministrator called with userID=$userID, completion=$handler")
        // Setting an administrator and revoking one both go through changeUserRole.
        roomEngine.changeUserRole(userID, TUIRoomDefine.Role.MANAGER, CompletionActionCallback(handler))
    }

    override fun revokeAdministrator(userID: String?, handler: CompletionHandler?) {
        logger.log(0, "API: revokeAdministrator called with userID=$userID, completion=$handler")
        // Sets GENERAL_USER whatever role the user held before.
        roomEngine.changeUserRole(userID, TUIRoomDefine.Role.GENERAL_USER, CompletionActionCallback(handler))
    }

    override fun kickUserOutOfRoom(userID: String?, handler: CompletionHandler?) {
        logger.log(0, "API: kickUserOutOfRoom called with userID=$userID, completion=$handler")
        // Neither flow is touched here. The audience list changes only through the observer or a
        // later fetch.
        roomEngine.kickRemoteUserOutOfRoom(userID, CompletionActionCallback(handler))
    }

    override fun disableSendMessage(userID: String?, isDisable: Boolean, handler: CompletionHandler?) {
        logger.log(0, "API: disableSendMessage called with userID=$userID, isDisable=$isDisable, completion=$handler")
        // isDisable is passed through unchanged, so the same call both disables and re-enables
        // sending messages.
        roomEngine.disableSendingMessageByAdmin(userID, isDisable, CompletionActionCallback(handler))
    }
}
