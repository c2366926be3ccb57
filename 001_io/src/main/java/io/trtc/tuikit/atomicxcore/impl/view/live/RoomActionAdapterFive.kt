/*
 * Lets engine room calls that take an action callback be driven through the kit's completion
 * handler interface.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/** 将 [CompletionHandler] 桥接到 [TUIRoomDefine.ActionCallback]。 */
internal class RoomActionAdapterFive(private val callback: TUIRoomDefine.ActionCallback?) : CompletionHandler {
    override fun onSuccess() { callback?.onSuccess() }
    /**
     * The integer code becomes an engine error through Error.fromInt, and the description passes
     * through unchanged; a null callback drops the result.
     */
    override fun onFailure(code: Int, desc: String) { callback?.onError(TUICommonDefine.Error.fromInt(code), desc) }
}
