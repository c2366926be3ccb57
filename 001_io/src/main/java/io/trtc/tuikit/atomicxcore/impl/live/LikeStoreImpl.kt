package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LikeListener
import io.trtc.tuikit.atomicxcore.api.live.LikeState
import io.trtc.tuikit.atomicxcore.api.live.LikeStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.WeakListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.WeakRefClearedPredicate
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Keeps the like count for one live session in likeCountFlow and exposes it through likeState.
 * LikesMessageObserver writes incoming counts there and dispatches LikeReceivedNotifier to the
 * weakly held listeners in listenerRegistry. onLiveIdChanged must run before messages arrive,
 * because it registers the observer with the gift manager. onLiveEnded prunes the registry and
 * unregisters the observer. sendLike forwards to the gift manager, and SendLikeCallback logs and
 * relays the outcome.
 */
class LikeStoreImpl(private val liveId: String) : LikeStore(), LiveEventListener {

    /**
     * Starts at 0 and holds that value until the first received likes message overwrites it.
     */
    internal val likeCountFlow = MutableStateFlow(0L)
    internal val logger = LoggerFactory.createLogger("LikeStoreImpl", "file", "LikeStoreImpl")
    internal val listenerRegistry = WeakListenerRegistry<LikeListener>()
    private val likeObserver = LikesMessageObserver(this)
    private val giftManager: TUILiveGiftManager =
        TUIRoomEngine.sharedInstance().getExtension(TUICommonDefine.ExtensionType.LIVE_GIFT_MANAGER) as TUILiveGiftManager

    /**
     * Wraps the same flow, so observer writes are visible to readers of likeState.
     */
    override val likeState = LikeState(likeCountFlow)

    override fun onLiveIdChanged(liveID: String) {
        LogHelper.logMessage(0, logger, "API: beforeEnterRoom called with liveID=", liveID, "message")
        giftManager.addObserver(likeObserver)
    }

    override fun onLiveInfoChanged(liveInfo: LiveInfo) {
        logger.log(0, "API: afterEnterRoom called with liveID=${liveInfo.liveID}")
    }

    override fun onLiveEnded(liveID: String) {
        LogHelper.logMessage(0, logger, "API: leaveRoom called with liveID=", liveID, "message")
        // Only entries matching WeakRefClearedPredicate are removed. Listeners still reachable
        // stay registered after the live ends.
        listenerRegistry.listeners.removeAll(WeakRefClearedPredicate)
        giftManager.removeObserver(likeObserver)
    }

    override fun addLikeListener(listener: LikeListener?) {
        logger.log(0, "API: addLikeListener called with listener=$listener")
        listenerRegistry.addListener(listener)
    }

    override fun removeLikeListener(listener: LikeListener?) {
        logger.log(0, "API: removeLikeListener called with listener=$listener")
        listenerRegistry.removeListener(listener)
    }

    override fun sendLike(count: Int, completion: CompletionHandler?) {
        logger.log(0, "API: sendLike called with count=$count")
        // Sends for the liveId given to the constructor, not for any liveID passed to
        // onLiveIdChanged. A null completion is carried into the callback unchanged.
        giftManager.sendLike(liveId, count, SendLikeCallback(this, completion))
    }
}
