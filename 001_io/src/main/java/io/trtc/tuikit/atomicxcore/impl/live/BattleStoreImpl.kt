/*
 * Holds the battle state of one live room in three state flows, which battleState exposes, and
 * sends request, cancel, accept, reject and exit calls to the engine's shared battle manager. Each
 * of those calls wraps the caller's callback in its own callback object, which also gets this
 * store. Server events come back through LiveBattleObserver, which is built with this store too.
 * onLiveIdChanged attaches that observer and onLiveEnded detaches it, so the two must come in
 * pairs. The store is written to be reused across lives.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.BattleConfig
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo
import io.trtc.tuikit.atomicxcore.api.live.BattleListener
import io.trtc.tuikit.atomicxcore.api.live.BattleRequestCallback
import io.trtc.tuikit.atomicxcore.api.live.BattleState
import io.trtc.tuikit.atomicxcore.api.live.BattleStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.LiveLogger
import io.trtc.tuikit.atomicxcore.impl.common.WeakListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.WeakRefClearedPredicate

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Battle store for one room. The observer goes onto the engine's shared battle manager, which
 * outlives this store, so each onLiveIdChanged needs a matching onLiveEnded.
 */
class BattleStoreImpl(liveID: String) : BattleStore(), LiveEventListener {
    /**
     * The three flows are internal, so other classes in this module can write them. Each starts
     * empty: a default BattleInfo, no users and no request entries.
     */
    internal val battleInfoFlow = MutableStateFlow(BattleInfo())
    internal val battleUserListFlow = MutableStateFlow<List<SeatUserInfo>>(emptyList())
    internal val requestStatesFlow = MutableStateFlow<Map<String, Int>>(emptyMap())
    internal val logger: LiveLogger =
        LoggerFactory.createLogger("BattleStoreImpl", "file", "BattleStoreImpl")

    /**
     * onLiveEnded purges the entries that WeakRefClearedPredicate matches. Until a live ends,
     * those entries stay in the registry.
     */
    internal val listeners = WeakListenerRegistry<BattleListener>()
    /**
     * Read once when the store is built. Adding and removing the observer therefore always go to
     * the same manager instance.
     */
    private val battleManager: TUILiveBattleManager = TUIRoomEngine.sharedInstance().getLiveBattleManager()

    /**
     * The observer is created once per store. The object that onLiveEnded passes to removeObserver
     * is then the one that onLiveIdChanged added.
     */
    private val observer = LiveBattleObserver(this)

    /**
     * Built on the same flow instances as the fields above, so writes to those fields show up in
     * battleState.
     */
    override val battleState = BattleState(battleInfoFlow, battleUserListFlow, requestStatesFlow)

    override fun onLiveIdChanged(liveID: String) {
        logger.log(0, "API: beforeEnterRoom called with liveID=$liveID")
        // Added only here and removed in onLiveEnded. While added, the shared manager keeps this
        // store reachable through the observer.
        battleManager.addObserver(observer)
    }

    /**
     * Only logs. No flow or observer changes when the live info arrives.
     */
    override fun onLiveInfoChanged(liveInfo: LiveInfo) {
        logger.log(0, "API: afterEnterRoom called with liveInfo=${liveInfo}")
    }

    /**
     * None of the three battle flows is reset here, so battleState keeps its last values after the
     * live ends.
     */
    override fun onLiveEnded(liveID: String) {
        logger.log(0, "API: leaveRoom called with liveID=$liveID")
        // Purges the listener registry before detaching the observer.
        listeners.listeners.removeAll(WeakRefClearedPredicate)
        battleManager.removeObserver(observer)
    }

    override fun addBattleListener(listener: BattleListener?) {
        logger.log(0, "API: addBattleListener called with listener=$listener")
        listeners.addListener(listener)
    }

    override fun removeBattleListener(listener: BattleListener?) {
        logger.log(0, "API: removeBattleListener called with listener=$listener")
        listeners.removeListener(listener)
    }

    override fun requestBattle(
        config: BattleConfig,
        userIDList: List<String>,
        timeout: Int,
        callback: BattleRequestCallback?,
    ) {
        logger.log(0, "API: requestBattle called with config=${config}, userIDList=${userIDList}, timeout=${timeout}")
        val internalConfig = if (config == null) {
            TUILiveBattleManager.BattleConfig()
        } else {
            // Copies only duration, needResponse and extensionInfo onto a new engine config. Every
            // other engine field keeps its default value.
            TUILiveBattleManager.BattleConfig().apply {
                duration = config.duration
                needResponse = config.needResponse
                extensionInfo = config.extensionInfo
            }
        }
        // The timeout and user list go to the manager unchanged. A null callback is still wrapped,
        // so RequestBattleCallback receives the store in every case.
        battleManager.requestBattle(internalConfig, userIDList, timeout, RequestBattleCallback(this, callback))
    }

    override fun cancelBattleRequest(battleID: String?, userIDList: List<String>, handler: CompletionHandler?) {
        logger.log(0, "API: cancelBattleRequest called with battleID=$battleID, userIDList=$userIDList")
        // A null battleID is passed through as is. What happens with it is up to the manager.
        battleManager.cancelBattleRequest(battleID, userIDList, CancelBattleCallback(this, handler))
    }

    override fun acceptBattle(battleID: String?, handler: CompletionHandler?) {
        logger.log(0, "API: acceptBattle called with battleID=$battleID")
        battleManager.acceptBattle(battleID, AcceptBattleCallback(this, handler))
    }

    override fun rejectBattle(battleID: String?, handler: CompletionHandler?) {
        logger.log(0, "API: rejectBattle called with battleID=$battleID")
        battleManager.rejectBattle(battleID, RejectBattleCallback(this, handler))
    }

    override fun exitBattle(battleID: String?, handler: CompletionHandler?) {
        logger.log(0, "API: exitBattle called with battleID=$battleID")
        battleManager.exitBattle(battleID, ExitBattleCallback(this, handler))
    }

}
