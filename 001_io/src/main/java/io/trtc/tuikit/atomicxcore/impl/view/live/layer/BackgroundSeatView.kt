/*
 * A seat background layer whose visibility is decided once, at construction, from the seat's user.
 * It is hidden when the seat has a non-empty user ID and a camera status other than OFF, and shown
 * otherwise. Each later visibility change is logged with this instance's hash-based ID.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live.layer

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.widget.FrameLayout
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.LiveLogger

internal class BackgroundSeatView(
    context: Context,
    roomId: String,
    region: SeatInfo
) : FrameLayout(context) {

    companion object {
        /**
         * Maps the View visibility constants to names for log lines. SparseArray returns null for
         * any other key, so such a value is logged as null.
         */
        private val VISIBILITY_NAMES = SparseArray<String>().apply {
            put(VISIBLE, "VISIBLE")
            put(INVISIBLE, "INVISIBLE")
            put(GONE, "GONE")
        }
    }

    internal val objectId = hashCode()
    internal val logger: LiveLogger = LoggerFactory.createLogger(
        "BackgroundSeatView",
        "file",
        "BackgroundSeatView"
    )
    var seatInfo: SeatInfo = region

    init {
        logger.log(0, "BackgroundView new OID:$objectId,roomId:$roomId,region:$region")
        val vis = if (this.seatInfo.userInfo.cameraStatus != DeviceStatus.OFF &&
            !TextUtils.isEmpty(this.seatInfo.userInfo.userID)
        ) GONE else VISIBLE
        visibility = vis
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        logger.log(0, "setVisibility OID:$objectId visibility:${VISIBILITY_NAMES[visibility]}")
    }
}
