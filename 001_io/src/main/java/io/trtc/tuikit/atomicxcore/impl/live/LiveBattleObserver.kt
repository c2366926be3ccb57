/*
 * Mirrors battle events from the room engine's battle manager into BattleStoreImpl and forwards
 * them to the store's listeners. The start, end, join and exit callbacks first rewrite the store's
 * battle user list and battle info flows, then log and notify, so a listener that reads the store
 * sees the new state. A score change only replaces requestStatesFlow with a userId-to-score map
 * and notifies no one. The five request callbacks (received, cancelled, timeout, accept, reject)
 * change no state; they log and wrap their arguments in a notifier.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import io.trtc.tuikit.atomicxcore.api.live.BattleConfig
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper

class LiveBattleObserver(private val battleStore: BattleStoreImpl) : TUILiveBattleManager.Observer() {

    override fun onBattleStarted(battleInfo: TUILiveBattleManager.BattleInfo) {
        val inviter = BattleUserConverter.toSeatUserInfo(battleInfo.inviter)
        val invitees = battleInfo.inviteeList.map { BattleUserConverter.toSeatUserInfo(it) }

        // The inviter always comes first, then the invitees in engine order, e.g. inviter A with
        // invitees [B, C] gives [A, B, C]; this replaces any earlier list instead of appending to
        // it.
        battleStore.battleUserListFlow.value = listOf(inviter) + invitees
        // The flows are set before notifying below, so a listener reading battleInfoFlow inside
        // its started callback already sees this battle.
        battleStore.battleInfoFlow.value = BattleInfo(
            battleInfo.battleId,
            BattleConfig(
                battleInfo.config.duration,
                battleInfo.config.needResponse,
                battleInfo.config.extensionInfo
            ),
            battleInfo.startTime,
            battleInfo.endTime
        )

        LogHelper.logMessage(0, battleStore.logger, "Listener: onBattleStarted called", "", "message")
        // The invitees go to the notifier as a new ArrayList, separate from the list object stored
        // in battleUserListFlow.
        battleStore.listeners.notify(
            BattleStartedNotifier(
                battleStore = battleStore,
                seatUser = inviter,
                seatList = ArrayList(invitees)
            )
        )
    }

    override fun onBattleEnded(
        battleInfo: TUILiveBattleManager.BattleInfo,
        reason: TUILiveBattleManager.BattleStoppedReason?
    ) {
        // Ending resets both flows to empty defaults whatever the reason; reason is not used, and
        // listeners get only the engine's battleInfo.
        battleStore.battleUserListFlow.value = emptyList()
        battleStore.battleInfoFlow.value = BattleInfo()
        LogHelper.logMessage(0, battleStore.logger, "Listener: onBattleEnded called", "", "message")
        battleStore.listeners.notify(BattleEndedNotifier(battleInfo))
    }

    override fun onUserJoinBattle(battleID: String, battleUser: TUILiveBattleManager.BattleUser) {
        // Appends the user at the end without checking whether that id is already listed, so a
        // repeated join event adds a second entry.
        battleStore.battleUserListFlow.value += listOf(BattleUserConverter.toSeatUserInfo(battleUser))
        LogHelper.logMessage(0, battleStore.logger, "Listener: onUserJoinBattle called", "", "message")
        battleStore.listeners.notify {
            onUserJoinBattle(battleID, BattleUserConverter.toSeatUserInfo(battleUser))
        }
    }

    override fun onUserExitBattle(battleID: String, battleUser: TUILiveBattleManager.BattleUser) {
        // Removes every entry with the exiting user's id, e.g. [A, B, A] with A leaving gives [B].
        battleStore.battleUserListFlow.value = battleStore.battleUserListFlow.value.filterNot { it.userID == battleUser.userId }
        // Also drops that user's key from requestStatesFlow, the map that onBattleScoreChanged
        // fills with scores keyed by user id.
        battleStore.requestStatesFlow.value = battleStore.requestStatesFlow.value.filterKeys { it != battleUser.userId }
        LogHelper.logMessage(0, battleStore.logger, "Listener: onUserExitBattle called", "", "message")
        battleStore.listeners.notify {
            onUserExitBattle(battleID, BattleUserConverter.toSeatUserInfo(battleUser))
        }
    }

    override fun onBattleScoreChanged(battleID: String?, list: List<TUILiveBattleManager.BattleUser>?) {
        // A null list clears all scores; battleID is never read here.
        if (list == null) {
            battleStore.requestStatesFlow.value = emptyMap()
        } else {
            // Each call replaces the whole map rather than merging into it; if two entries share
            // an id, associate keeps the later score, e.g. [(A,3),(A,5)] gives {A=5}.
            battleStore.requestStatesFlow.value = list.associate { it.userId to it.score }
        }
    }

    override fun onBattleRequestReceived(
        battleInfo: TUILiveBattleManager.BattleInfo,
        inviter: TUILiveBattleManager.BattleUser,
        invitee: TUILiveBattleManager.BattleUser
    ) {
        LogHelper.logMessage(0, battleStore.logger, "Listener: onBattleRequestReceived called", "", "message")
        // Inviter and invitee are passed on as firstUser and secondUser, still engine objects, not
        // converted to seat user info.
        battleStore.listeners.notify(
            BattleRequestReceivedNotifier(
                battleInfo = battleInfo,
                firstUser = inviter,
                secondUser = invitee
            )
        )
    }

    override fun onBattleRequestCancelled(
        battleInfo: TUILiveBattleManager.BattleInfo,
        inviter: TUILiveBattleManager.BattleUser?,
        invitee: TUILiveBattleManager.BattleUser?
    ) {
        LogHelper.logMessage(0, battleStore.logger, "Listener: onBattleRequestCancelled called", "", "message")
        // Here, unlike the received callback, either user may be null and is passed on as is.
        battleStore.listeners.notify(
            BattleRequestCancelledNotifier(
                battleInfo = battleInfo,
                firstUser = inviter,
                secondUser = invitee
            )
        )
    }

    override fun onBattleRequestTimeout(
        battleInfo: TUILiveBattleManager.BattleInfo,
        inviter: TUILiveBattleManager.BattleUser?,
        invitee: TUILiveBattleManager.BattleUser?
    ) {
        LogHelper.logMessage(0, battleStore.logger, "Listener: onBattleRequestTimeout called", "", "message")
        battleStore.listeners.notify(
            BattleRequestTimeoutNotifier(
                battleInfo = battleInfo,
                firstUser = inviter,
                secondUser = invitee
            )
        )
    }

    override fun onBattleRequestAccept(
        battleInfo: TUILiveBattleManager.BattleInfo,
        inviter: TUILiveBattleManager.BattleUser?,
        invitee: TUILiveBattleManager.BattleUser?
    ) {
        LogHelper.logMessage(0, battleStore.logger, "Listener: onBattleRequestAccept called", "", "message")
        battleStore.listeners.notify(
            BattleRequestAcceptNotifier(
                battleInfo = battleInfo,
                firstUser = inviter,
                secondUser = invitee
            )
        )
    }

    override fun onBattleRequestReject(
        battleInfo: TUILiveBattleManager.BattleInfo,
        inviter: TUILiveBattleManager.BattleUser?,
        invitee: TUILiveBattleManager.BattleUser?
    ) {
        LogHelper.logMessage(0, battleStore.logger, "Listener: onBattleRequestReject called", "", "message")
        battleStore.listeners.notify(
            BattleRequestRejectNotifier(
                battleInfo = battleInfo,
                firstUser = inviter,
                secondUser = invitee
            )
        )
    }
}
