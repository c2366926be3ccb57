/*
 * A plain container for battle widgets that logs its creation and keeps its last measured width in
 * viewWidth for other code to read.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live.layer

import android.content.Context
import android.widget.FrameLayout
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.LiveLogger

internal class BattleWidgetsLayerView(
    context: Context,
    roomId: String
) : FrameLayout(context) {

    @JvmField
    val objectId: Int = hashCode()
    internal val logger: LiveLogger = LoggerFactory.createLogger(
        "BattleWidgetsLayerView",
        "file",
        "BattleWidgetsLayerView"
    )
    private val density: Float = context.resources.displayMetrics.density
    /**
     * Starts at 720dp converted to pixels and rounded, for example 2160 at density 3. Every
     * measure pass overwrites it with measuredWidth.
     */
    internal var viewWidth: Int = (density * 720 + 0.5f).toInt()

    init {
        logger.log(0, "BattleWidgetsLayerView new OID:$objectId,roomId:$roomId")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth
        measuredHeight
    }
}
