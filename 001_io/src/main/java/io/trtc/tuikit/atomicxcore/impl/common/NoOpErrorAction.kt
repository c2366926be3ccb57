/*
 * Error action that ignores both error and message; default for CompletionActionCallback.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine

object NoOpErrorAction : (TUICommonDefine.Error, String) -> Unit {
    override fun invoke(p1: TUICommonDefine.Error, p2: String) {}
}
