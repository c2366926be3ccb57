/*
 * Relays the outcome of a live info update to an optional caller handler and logs the modified
 * flags on success; it changes no store state itself.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class LiveInfoUpdateCallback(
    private val manager: LiveListStoreImpl,
    private val modifyFlags: List<*>,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onSuccess() {
        manager.logger.log(0, "updateLiveInfo onSuccess,modifyFlagList:$modifyFlags")
        completionHandler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        manager.logger.log(2, "updateLiveInfo onError: $error, $message")
        // The caller gets the engine error's numeric value, not the enum, plus the engine message.
        completionHandler?.onFailure(error.value, message)
    }
}
