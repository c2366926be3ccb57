/*
 * Positions seat child views by a seat layout template whose canvas coordinates are scaled to this
 * view's size. onMeasure records the measured size as the design size and sizes each child from
 * its SeatInfo tag. onLayout then places the children using those sizes, so a measure pass must
 * come before layout. Every child's tag must be a SeatInfo, or the cast throws. Template 601 fills
 * the view and crops the canvas, while other templates fit the whole canvas inside it.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live.layer

import android.content.Context
import android.graphics.Point
import android.util.SparseArray
import android.widget.FrameLayout
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.LiveLogger
import io.trtc.tuikit.atomicxcore.impl.live.SeatLayout

internal class TemplateView(
    context: Context,
    roomId: String
) : FrameLayout(context) {

    companion object {
        private val VISIBILITY_NAMES = SparseArray<String>().apply {
            put(VISIBLE, "VISIBLE")
            put(INVISIBLE, "INVISIBLE")
            put(GONE, "GONE")
        }

        /**
         * True when the layout has at most one seat, which makes that seat full screen. Otherwise
         * a null info gives false, and a seat gives true only when its region matches the canvas
         * width and height.
         */
        private fun isFullTemplateSeat(l: SeatLayout, info: SeatInfo?): Boolean {
            val seatList = l.seatList
            if (seatList == null || seatList.size <= 1) {
                return true
            }
            if (info == null) {
                return false
            }
            return info.region.w == l.canvas.w && info.region.h == l.canvas.h
        }
    }

    private val objectId = hashCode()
    private val logger: LiveLogger = LoggerFactory.createLogger(
        "TemplateView",
        "file",
        "TemplateView"
    )
    var template: SeatLayout? = null
    private var backgroundTransparent = false
    /**
     * The default design size is 720x1280dp in pixels, for example 2160x3840 at density 3. Both
     * values are replaced by the measured size once a non-empty template is measured.
     */
    private var designWidth: Int = (context.resources.displayMetrics.density * 720 + 0.5f).toInt()
    private var designHeight: Int = (context.resources.displayMetrics.density * 1280 + 0.5f).toInt()

    init {
        logger.log(0, "TemplateView new OID:$objectId, roomId:$roomId")
    }

    /**
     * Only stores the flag; the transparent background is applied during the next onMeasure that
     * has a non-empty template.
     */
    fun setBackgroundTransparent(transparent: Boolean) {
        if (transparent != backgroundTransparent) {
            backgroundTransparent = transparent
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        logger.log(0, "setVisibility OID:$objectId visibility:${VISIBILITY_NAMES[visibility]}"
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With no template or no seats, the default FrameLayout measurement stands and the design
        // size stays unchanged.
        if (this.template == null || this.template!!.seatList.isNullOrEmpty()) {
            return
        }
        designWidth = measuredWidth
        designHeight = measuredHeight
        val l: SeatLayout = this.template!!
        if (backgroundTransparent) {
            setBackgroundResource(android.R.color.transparent)
        }
        val childCount = childCount
        if (childCount <= 0) {
            return
        }
        // A one-seat layout gives the first child exactly the whole view.
        if (isFullTemplateSeat(l, null)) {
            getChildAt(0).measure(
                MeasureSpec.makeMeasureSpec(designWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(designHeight, MeasureSpec.EXACTLY)
            )
            return
        }
        val scale = computeScale(l)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val info = child.tag as SeatInfo
            if (child.visibility == GONE) {
                continue
            }
            // Region times scale: a 360x640 region under scale 1.5 becomes 540x960. Seats covering
            // the whole canvas take the full design size instead, whatever the scale.
            var width = (info.region.w * scale).toInt()
            var height = (info.region.h * scale).toInt()
            if (isFullTemplateSeat(l, info)) {
                width = designWidth
                height = designHeight
            }
            child.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (this.template == null || this.template!!.seatList.isNullOrEmpty()) {
            super.onLayout(changed, left, top, right, bottom)
            return
        }
        if (childCount <= 0) {
            super.onLayout(changed, left, top, right, bottom)
            return
        }
        val l = checkNotNull(this.template)
        val childCount = childCount
        val seatList = l.seatList
        // Whether the local user occupies any seat in the template; this chooses between the two
        // template 601 placements below.
        var isSeated = false
        if (seatList != null) {
            for (info in seatList) {
                if (info != null && TUIRoomEngine.getSelfInfo().userId == info.userInfo.userID) {
                    isSeated = true
                    break
                }
            }
        }
        val scale = computeScale(l)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val info = child.tag as SeatInfo
            val ltOffset = Point(0, 0)
            // Template 601: shift small seats by the cropped part of the canvas when the local user is not seated
            if (601 == l.canvas.templateID &&
                !isSeated && info.region.h < l.canvas.h && info.region.w < l.canvas.w
            ) {
                // The offset is half of the canvas part cropped off by the fill scale. For
                // example, a 1280x720 canvas in a 1080x1920 view scales to about 3413 wide, so x
                // shifts by (3413-1080)/2, about 1166. A taller canvas shifts y the same way.
                val canvasRatio = l.canvas.w.toFloat() / l.canvas.h
                val designRatio = designWidth.toFloat() / designHeight
                val canvasScaleHeight = ((l.canvas.w * designHeight).toFloat()) / l.canvas.h
                val canvasScaleWidth = ((l.canvas.h * designWidth).toFloat()) / l.canvas.w
                if (canvasRatio >= designRatio) {
                    ltOffset.x = (canvasScaleHeight / 2 * (1 - designRatio / canvasRatio)).toInt()
                } else {
                    ltOffset.y = (canvasScaleWidth / 2 * (1 - canvasRatio / designRatio)).toInt()
                }
            }
            // Template 601 with the local user seated: small seats are aligned to the right edge with a 12dp margin
            val x = if (601 != l.canvas.templateID || !isSeated ||
                info.region.h >= l.canvas.h || info.region.w >= l.canvas.w
            ) {
                (info.region.x * scale - ltOffset.x).toInt()
            } else {
                // Right edge minus a 12dp margin rounded to pixels. y still uses region.y times
                // scale, because the offset stays zero when the local user is seated.
                designWidth - child.measuredWidth -
                    (12 * context.resources.displayMetrics.density + 0.5f).toInt()
            }
            val y = (info.region.y * scale - ltOffset.y).toInt()
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
        }
    }

    // Ratio between the view size and the template canvas size
    private fun computeScale(l: SeatLayout): Float {
        // When the canvas is relatively wider than the view, other templates fit its width
        // (designWidth/canvas.w) and template 601 fills the height (designHeight/canvas.h). When
        // the canvas is taller, the two choices swap. For example, a 1280x720 canvas in a
        // 1080x1920 view gives 0.84375 normally and about 2.667 for 601.
        val canvasRatio = l.canvas.w.toFloat() / l.canvas.h
        val designRatio = designWidth.toFloat() / designHeight
        return if (canvasRatio >= designRatio) {
            val canvasScaleHeight = ((l.canvas.w * designHeight).toFloat()) / l.canvas.h
            if (601 == l.canvas.templateID) {
                canvasScaleHeight / l.canvas.w
            } else {
                designWidth.toFloat() / l.canvas.w
            }
        } else {
            val canvasScaleWidth = ((l.canvas.h * designWidth).toFloat()) / l.canvas.w
            if (601 == l.canvas.templateID) {
                canvasScaleWidth / l.canvas.h
            } else {
                designHeight.toFloat() / l.canvas.h
            }
        }
    }
}
