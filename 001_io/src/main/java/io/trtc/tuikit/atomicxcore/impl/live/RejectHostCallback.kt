/*
 * Reports the outcome of a reject-host-connection action to an optional CompletionHandler, with a
 * level-0 log on success and a level-2 log on failure.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class RejectHostCallback(
    private val store: CoHostStoreImpl,
    private val callback: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onSuccess() {
        store.logger.log(0, "Response: rejectHostConnection success")
        callback?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "Response: rejectHostConnection failed code=${error.value}, message=$message")
        // The caller receives the integer error code and the engine's message; if no handler was
        // given, only the log remains.
        callback?.onFailure(error.value, message)
    }
}
