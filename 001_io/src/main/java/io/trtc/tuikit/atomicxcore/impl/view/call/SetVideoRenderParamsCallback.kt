/*
 * Logs the outcome of a setVideoRenderParams call through CallLogReporter: success at level 0, and
 * failure at level 2 with the engine's code and message.
 */
package io.trtc.tuikit.atomicxcore.impl.view.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.impl.call.CallLogReporter

internal class SetVideoRenderParamsCallback : TUICommonDefine.Callback {
    override fun onSuccess() {
        CallLogReporter.log(0, "setVideoRenderParams success.")
    }

    override fun onError(code: Int, message: String?) {
        CallLogReporter.log(2,
            "setVideoRenderParams fail, code=$code message=$message")
    }
}
