/*
 * Packages a timed-out battle request so that calling it with a BattleListener triggers
 * onBattleRequestTimeout. The battle info and the possibly null users are fixed at construction.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.BattleInfo
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.BattleUser
import io.trtc.tuikit.atomicxcore.api.live.BattleListener

internal class BattleRequestTimeoutNotifier(
    private val battleInfo: BattleInfo,
    private val firstUser: BattleUser?,
    private val secondUser: BattleUser?
) : ((BattleListener) -> Unit) {

    /**
     * Each invocation converts both users again, so listeners never share converted objects from
     * this notifier.
     */
    override fun invoke(listener: BattleListener) {
        listener.onBattleRequestTimeout(
            battleInfo.battleId,
            BattleUserConverter.toSeatUserInfo(firstUser),
            BattleUserConverter.toSeatUserInfo(secondUser)
        )
    }
}
