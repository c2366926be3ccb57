/*
 * Hosts one full-size video view for the mixed stream, but only while attached to a window. A new
 * view is created and added on each attach, then removed and dropped on detach.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live.layer

import android.content.Context
import android.widget.FrameLayout
import com.tencent.cloud.tuikit.engine.common.TUIVideoView
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.LiveLogger

internal class MixStreamLayerView(
    context: Context,
    roomId: String
) : FrameLayout(context) {

    private val objectId = hashCode()
    var mixStreamUserId: String = ""
    private var videoView: TUIVideoView? = null

    private val logger: LiveLogger = LoggerFactory.createLogger(
        "MixStreamLayerView",
        "file",
        "MixStreamLayerView"
    )

    init {
        logger.log(0, "new OID:$objectId, roomId:$roomId")
    }

    /**
     * Returns null before the first attach and after a detach, so callers must check the result
     * before rendering into it.
     */
    fun getTUIVideoView(): TUIVideoView? = videoView

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        videoView = TUIVideoView(context.applicationContext).also { videoView ->
            addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        logger.log(0, "MixStreamLayerLayout cleanup OID:$objectId")
        videoView?.let { videoView ->
            removeView(videoView)
        }
        // Cleared so that the next attach builds a new view instead of reusing the removed one.
        videoView = null
    }
}
