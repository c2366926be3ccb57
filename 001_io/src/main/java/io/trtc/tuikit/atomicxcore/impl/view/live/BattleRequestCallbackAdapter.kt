/*
 * Turns a battle request's per-room result map into the older callback's list of room IDs and
 * converts error codes to engine error values; nothing is forwarded when no callback was given.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine

import io.trtc.tuikit.atomicxcore.api.live.BattleInfo
import io.trtc.tuikit.atomicxcore.api.live.BattleRequestCallback
import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDefine

/** 将新 [BattleRequestCallback] 桥接到旧 [LiveCoreViewDefine.BattleRequestCallback]。 */
internal class BattleRequestCallbackAdapter(
    private val callback: LiveCoreViewDefine.BattleRequestCallback?,
) : BattleRequestCallback {
    override fun onSuccess(battleInfo: BattleInfo, resultMap: Map<String, Int>) {
        val resultList = ArrayList<String>()
        for ((liveId, resultCode) in resultMap) {
            // Only entries with result code 0 are kept. For example, {a:0, b:3} yields [a], and an
            // empty map yields an empty list.
            if (resultCode == 0) resultList.add(liveId)
        }
        callback?.onSuccess(battleInfo.battleID, resultList)
    }
    override fun onError(code: Int, desc: String) {
        callback?.onError(TUICommonDefine.Error.fromInt(code), desc)
    }
}
