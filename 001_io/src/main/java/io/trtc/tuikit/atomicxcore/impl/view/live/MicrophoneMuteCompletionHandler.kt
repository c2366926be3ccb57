/*
 * Handles completion of a request whose success means the microphone is unmuted: on success the
 * view's core state is updated, then the optional ActionCallback is notified.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDeprecated

internal class MicrophoneMuteCompletionHandler(
    private val deprecatedView: LiveCoreViewDeprecated,
    private val callback: TUIRoomDefine.ActionCallback?
) : CompletionHandler {
    /**
     * The state is written before the callback runs, so a callback reading isMicrophoneMuted
     * already sees false.
     */
    override fun onSuccess() {
        (deprecatedView.coreStateProvider.coreState.mediaState.isMicrophoneMuted as MutableLiveData<Boolean>).value = false
        callback?.onSuccess()
    }

    /**
     * On failure the mute state is left as it was, and only the error is forwarded.
     */
    override fun onFailure(errorCode: Int, desc: String) {
        callback?.onError(TUICommonDefine.Error.fromInt(errorCode), desc)
    }
}
