/*
 * Converts the engine's battle-request result into the public BattleInfo and a per-user code map,
 * then hands both to an optional BattleRequestCallback after logging the response.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager

import io.trtc.tuikit.atomicxcore.api.live.BattleConfig
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo
import io.trtc.tuikit.atomicxcore.api.live.BattleRequestCallback

internal class RequestBattleCallback(
    private val controller: BattleStoreImpl,
    private val callback: BattleRequestCallback?
) : TUILiveBattleManager.BattleRequestCallback {

    override fun onSuccess(battleInfo: TUILiveBattleManager.BattleInfo, userIdList: MutableMap<String, TUILiveBattleManager.BattleCode>) {
        controller.logger.log(0, "Response: requestBattle success")
        // Keys stay the invited user IDs while each engine BattleCode is reduced to its numeric
        // value, so the public map holds no engine types.
        val resultMap = userIdList.mapValues { (_, code) -> code.value }
        // Fields are passed positionally, so the BattleInfo and BattleConfig constructors must
        // keep the order id, config, startTime, endTime and duration, needResponse, extensionInfo.
        callback?.onSuccess(
            BattleInfo(
                battleInfo.battleId,
                BattleConfig(
                    battleInfo.config.duration,
                    battleInfo.config.needResponse,
                    battleInfo.config.extensionInfo
                ),
                battleInfo.startTime,
                battleInfo.endTime
            ),
            resultMap
        )
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        controller.logger.log(2, "Response: requestBattle failed code=${error.value}, message=$message")
        // Only the error's numeric value and the message reach the callback; a null callback means
        // the failure is only logged.
        callback?.onError(error.value, message)
    }
}
