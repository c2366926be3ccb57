/*
 * Relays battle events from the engine's battle manager to the battle subscribers held by a
 * LiveCoreViewImplObserverDeprecated. Each override passes a lambda to
 * dispatcher.forEachBattleObserver, which supplies a subscriber as it. The matching companion
 * helper then calls that subscriber with the event data. Start, end, join, exit and score events
 * forward their arguments largely as received. The five request events reduce the engine's
 * BattleInfo to its battleId. The class keeps no state beyond the dispatcher reference.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDefine

/**
 * Dispatch TUILiveBattleManager observer events to dispatcher's BattleObserver subscribers.
 */
internal class BattleObserverDispatcher(
    private val dispatcher: LiveCoreViewImplObserverDeprecated
) : TUILiveBattleManager.Observer() {

    /**
     * battleInfo is non-null here and is forwarded whole, unlike the request events below, which
     * forward only its id.
     */
    override fun onBattleStarted(battleInfo: TUILiveBattleManager.BattleInfo) {
        dispatcher.forEachBattleObserver { notifyBattleStarted(battleInfo, it) }
    }

    /**
     * Only the battle info reaches subscribers, and it may be null. The stop reason received here
     * is not passed on, so a subscriber cannot tell why the battle ended.
     */
    override fun onBattleEnded(
        info: TUILiveBattleManager.BattleInfo?,
        reason: TUILiveBattleManager.BattleStoppedReason?
    ) {
        dispatcher.forEachBattleObserver { notifyBattleEnded(info, it) }
    }

    /**
     * Join and exit forward roomId and user unchanged, and either may be null.
     */
    override fun onUserJoinBattle(roomId: String?, user: TUILiveBattleManager.BattleUser?) {
        dispatcher.forEachBattleObserver { notifyUserJoinBattle(roomId, user, it) }
    }

    override fun onUserExitBattle(roomId: String?, user: TUILiveBattleManager.BattleUser?) {
        dispatcher.forEachBattleObserver { notifyUserExitBattle(roomId, user, it) }
    }

    /**
     * The nullable score list is handed over as the same reference, so subscribers must cope with
     * a null list as well as an empty one.
     */
    override fun onBattleScoreChanged(
        roomId: String?,
        list: List<TUILiveBattleManager.BattleUser>?
    ) {
        dispatcher.forEachBattleObserver { notifyBattleScoreChanged(roomId, list, it) }
    }

    /**
     * The two users are handed on in the order the engine gives them, user then user1. battleInfo
     * is non-null here, so the helper can read battleId without a null check.
     */
    override fun onBattleRequestReceived(
        battleInfo: TUILiveBattleManager.BattleInfo,
        user: TUILiveBattleManager.BattleUser?,
        user1: TUILiveBattleManager.BattleUser?
    ) {
        dispatcher.forEachBattleObserver { notifyBattleRequestReceived(battleInfo, user, user1, it) }
    }

    override fun onBattleRequestCancelled(
        battleInfo: TUILiveBattleManager.BattleInfo,
        user: TUILiveBattleManager.BattleUser?,
        user1: TUILiveBattleManager.BattleUser?
    ) {
        dispatcher.forEachBattleObserver { notifyBattleRequestCancelled(battleInfo, user, user1, it) }
    }

    override fun onBattleRequestTimeout(
        battleInfo: TUILiveBattleManager.BattleInfo,
        user: TUILiveBattleManager.BattleUser?,
        user1: TUILiveBattleManager.BattleUser?
    ) {
        dispatcher.forEachBattleObserver { notifyBattleRequestTimeout(battleInfo, user, user1, it) }
    }

    override fun onBattleRequestAccept(
        battleInfo: TUILiveBattleManager.BattleInfo,
        user: TUILiveBattleManager.BattleUser?,
        user1: TUILiveBattleManager.BattleUser?
    ) {
        dispatcher.forEachBattleObserver { notifyBattleRequestAccepted(battleInfo, user, user1, it) }
    }

    override fun onBattleRequestReject(
        battleInfo: TUILiveBattleManager.BattleInfo,
        user: TUILiveBattleManager.BattleUser?,
        user1: TUILiveBattleManager.BattleUser?
    ) {
        dispatcher.forEachBattleObserver { notifyBattleRequestRejected(battleInfo, user, user1, it) }
    }

    /**
     * The helpers use no instance state. Each takes the subscriber as its last, nullable argument,
     * and a null subscriber turns the call into a no-op through the safe call.
     */
    companion object {

        private fun notifyBattleStarted(
            battleInfo: TUILiveBattleManager.BattleInfo,
            observer: LiveCoreViewDefine.BattleObserver?
        ) {
            observer?.onBattleStarted(battleInfo)
        }

        private fun notifyBattleEnded(
            info: TUILiveBattleManager.BattleInfo?,
            observer: LiveCoreViewDefine.BattleObserver?
        ) {
            observer?.onBattleEnded(info)
        }

        private fun notifyUserJoinBattle(
            roomId: String?,
            user: TUILiveBattleManager.BattleUser?,
            observer: LiveCoreViewDefine.BattleObserver?
        ) {
            observer?.onUserJoinBattle(roomId, user)
        }

        private fun notifyUserExitBattle(
            roomId: String?,
            user: TUILiveBattleManager.BattleUser?,
            observer: LiveCoreViewDefine.BattleObserver?
        ) {
            observer?.onUserExitBattle(roomId, user)
        }

        private fun notifyBattleScoreChanged(
            roomId: String?,
            list: List<TUILiveBattleManager.BattleUser>?,
            observer: LiveCoreViewDefine.BattleObserver?
        ) {
            observer?.onBattleScoreChanged(roomId, list)
        }

        /**
         * Subscribers get the battle id instead of the whole BattleInfo. The cancelled, timeout,
         * accepted and rejected helpers below apply the same reduction.
         */
        private fun notifyBattleRequestReceived(
            battleInfo: TUILiveBattleManager.BattleInfo,
            user: TUILiveBattleManager.BattleUser?,
            user1: TUILiveBattleManager.BattleUser?,
            observer: LiveCoreViewDefine.BattleObserver?
        ) {
            observer?.onBattleRequestReceived(battleInfo.battleId, user, user1)
        }

        private fun notifyBattleRequestCancelled(
            battleInfo: TUILiveBattleManager.BattleInfo,
            user: TUILiveBattleManager.BattleUser?,
            user1: TUILiveBattleManager.BattleUser?,
            observer: LiveCoreViewDefine.BattleObserver?
        ) {
            observer?.onBattleRequestCancelled(battleInfo.battleId, user, user1)
        }

        private fun notifyBattleRequestTimeout(
            battleInfo: TUILiveBattleManager.BattleInfo,
            user: TUILiveBattleManager.BattleUser?,
            user1: TUILiveBattleManager.BattleUser?,
            observer: LiveCoreViewDefine.BattleObserver?
        ) {
            observer?.onBattleRequestTimeout(battleInfo.battleId, user, user1)
        }

        /**
         * The engine's onBattleRequestAccept reaches this helper and ends in the subscriber's
         * onBattleRequestAccept. Reject follows the same path below.
         */
        private fun notifyBattleRequestAccepted(
            battleInfo: TUILiveBattleManager.BattleInfo,
            user: TUILiveBattleManager.BattleUser?,
            user1: TUILiveBattleManager.BattleUser?,
            observer: LiveCoreViewDefine.BattleObserver?
        ) {
            observer?.onBattleRequestAccept(battleInfo.battleId, user, user1)
        }

        private fun notifyBattleRequestRejected(
            battleInfo: TUILiveBattleManager.BattleInfo,
            user: TUILiveBattleManager.BattleUser?,
            user1: TUILiveBattleManager.BattleUser?,
            observer: LiveCoreViewDefine.BattleObserver?
        ) {
            observer?.onBattleRequestReject(battleInfo.battleId, user, user1)
        }
    }
}
