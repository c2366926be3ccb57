/*
 * Keeps summary statistics for one live room in summaryFlow, exposed through liveSummaryState. A
 * live ID change registers a statistics observer. A live-info change starts a getLiveStatistics
 * fetch whose callback holds this store. Ending the live detaches the observer and cancels
 * whatever job is stored in job.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryData
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryState
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.LiveLogger
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

internal class LiveSummaryStoreImpl(internal val liveID: String) : LiveSummaryStore(), LiveEventListener {
    internal val summaryFlow = MutableStateFlow(LiveSummaryData())
    internal val logger: LiveLogger = LoggerFactory.createLogger("LiveSummaryStoreImpl", "file", "LiveSummaryStoreImpl")
    /**
     * The live list manager comes from the shared engine's extension lookup and is cast directly,
     * so a different extension type would throw here.
     */
    private val liveListManager: TUILiveListManager = TUIRoomEngine.sharedInstance().getExtension(TUICommonDefine.ExtensionType.LIVE_LIST_MANAGER) as TUILiveListManager
    private val liveListObserver = LiveStatisticsObserver(this)
    /**
     * Work on this scope runs on the IO dispatcher. The scope itself is never cancelled in this
     * class; only the tracked job is.
     */
    internal val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Tracks at most one job. onLiveEnded cancels it and resets it to null.
     */
    internal var job: Job? = null

    companion object {
        private var instanceCount = 0
    }

    override val liveSummaryState: LiveSummaryState = LiveSummaryState(summaryFlow)

    override fun onLiveIdChanged(liveId: String) {
        LogHelper.logMessage(0, logger, "API: beforeEnterRoom called with liveID=", liveId, "message")
        liveListManager.addObserver(liveListObserver)
    }

    override fun onLiveInfoChanged(liveInfo: LiveInfo) {
        val logResult = "API: afterEnterRoom called with liveInfo=$liveInfo"
        logger.log(0, logResult)
        // The fetch uses the liveID given to the constructor, not any ID carried by liveInfo, and
        // it repeats on every live-info change.
        liveListManager.getLiveStatistics(liveID, LiveStatisticsCallback(this))
    }

    override fun onLiveEnded(endedLiveId: String) {
        LogHelper.logMessage(0, logger, "API: leaveRoom called with liveID=", endedLiveId, "message")
        liveListManager.removeObserver(liveListObserver)
        job?.cancel()
        job = null
    }
}
