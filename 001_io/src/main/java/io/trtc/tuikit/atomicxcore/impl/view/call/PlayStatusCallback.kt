/*
 * Forwards the engine's playback status callbacks to CallLogReporter, logging playing and loading
 * at level 0 and errors at level 2; the error entry carries the code and message but not the
 * userId.
 */
package io.trtc.tuikit.atomicxcore.impl.view.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.impl.call.CallLogReporter

internal class PlayStatusCallback : TUICommonDefine.PlayCallback {
    override fun onPlaying(userId: String?) {
        CallLogReporter.log(0, "onPlaying userId=$userId")
    }

    override fun onLoading(userId: String?) {
        CallLogReporter.log(0, "onLoading userId=$userId")
    }

    override fun onError(userId: String?, code: Int, message: String?) {
        CallLogReporter.log(2, "onError code=$code message=$message")
    }
}
