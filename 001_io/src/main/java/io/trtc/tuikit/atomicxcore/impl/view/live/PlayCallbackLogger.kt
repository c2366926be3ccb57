/*
 * Forwards room-engine playback callbacks to the view's logger, tagging each line with the view's
 * oid and the user id.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.view.LiveCoreView

internal class PlayCallbackLogger(private val liveView: LiveCoreView) : TUIRoomDefine.PlayCallback {
    override fun onPlaying(userId: String?) {
        // Playing and loading log at level 0; errors use level 2.
        liveView.logger.log(0, "oid:${liveView.oid}, onPlaying:userId$userId")
    }

    override fun onLoading(userId: String?) {
        liveView.logger.log(0, "oid:${liveView.oid}, onLoading:userId$userId")
    }

    override fun onPlayError(userId: String?, error: TUICommonDefine.Error?, message: String?) {
        // Null arguments are printed as the text null by the string template.
        liveView.logger.log(2, "oid:${liveView.oid}, onPlayError:userId$userId, error$error, message$message")
    }
}
