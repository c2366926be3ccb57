/*
 * Wraps one engine battle record as a function over BattleListener. The same instance can then be
 * applied to each listener in turn to report that the battle ended.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import io.trtc.tuikit.atomicxcore.api.live.BattleConfig
import io.trtc.tuikit.atomicxcore.api.live.BattleEndedReason
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo
import io.trtc.tuikit.atomicxcore.api.live.BattleListener

internal class BattleEndedNotifier(private val battleInfo: TUILiveBattleManager.BattleInfo) : (BattleListener) -> Unit {

    override fun invoke(listener: BattleListener) {
        // Copies the engine record field by field into the public BattleInfo and BattleConfig
        // types. The copy is rebuilt on every invoke, so each listener gets a separate object.
        val battleInfoValue = BattleInfo(
            battleInfo.battleId,
            BattleConfig(
                battleInfo.config.duration,
                battleInfo.config.needResponse,
                battleInfo.config.extensionInfo
            ),
            battleInfo.startTime,
            battleInfo.endTime
        )
        // The reason is always TIME_OVER, and no field of the record is consulted to choose it.
        listener.onBattleEnded(
            battleInfoValue,
            BattleEndedReason.TIME_OVER
        )
    }
}
