/*
 * A seat foreground container that logs its creation and carries a battle user and a view
 * reference for other code to set and read.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live.layer

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.BattleUser
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.LiveLogger
import java.lang.ref.WeakReference

internal class ForegroundSeatView(context: Context) : FrameLayout(context) {

    internal val objectId = hashCode()
    var battleUser: BattleUser? = null
    /**
     * Held weakly, so this holder alone does not keep the referenced view from being garbage
     * collected.
     */
    internal var weakRef: WeakReference<View>? = null
    internal val logger: LiveLogger = LoggerFactory.createLogger(
        "ForegroundSeatView",
        "file",
        "ForegroundSeatView"
    )

    init {
        logger.log(0, "ForegroundSeatView new OID:$objectId")
    }
}
