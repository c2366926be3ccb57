package io.trtc.tuikit.atomicxcore.impl.view.live.layer

import android.content.Context
import android.widget.FrameLayout
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.BattleUser
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.LiveLogger
import java.lang.ref.WeakReference

internal class ForegroundSeatView(context: Context) : FrameLayout(context) {

    private val objectId = hashCode()
    /**
     * Readable from outside but only assigned inside this class; null until then.
     */
    var battleUser: BattleUser? = null
        private set
    private var weakRef: WeakReference<*>? = null
    private val logger: LiveLogger = LoggerFactory.createLogger(
        "ForegroundSeatView",
        "file",
        "ForegroundSeatView"
    )

    init {
        logger.log(0, "ForegroundSeatView new OID:$objectId")
    }
}
