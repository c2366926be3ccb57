/*
 * Handles the reply to a live-statistics query. On success it replaces the store's LiveSummaryData
 * and starts a ticker on the store's scope that keeps totalDuration growing locally between server
 * updates. On error it only logs. The ticker job is kept in store.job so that a later success
 * replaces it instead of adding another.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LiveStatisticsCallback(
    private val store: LiveSummaryStoreImpl
) : TUILiveListManager.LiveStatisticsCallback {

    override fun onSuccess(statisticData: TUILiveListManager.LiveStatisticsData) {
        store.logger.log(0, "Response: getLiveStatistics success")
        store.summaryFlow.value = LiveSummaryData(
            totalDuration = statisticData.liveDuration,
            totalViewers = statisticData.totalViewers,
            totalGiftsSent = statisticData.totalGiftsSent,
            totalGiftUniqueSenders = statisticData.totalUniqueGiftSenders,
            totalGiftCoins = statisticData.totalGiftCoins,
            totalLikesReceived = statisticData.totalLikesReceived,
            totalMessageSent = statisticData.totalMessageCount
        )
        // Cancelling the previous ticker first keeps a single loop running; two loops would add
        // 2000 per second.
        store.job?.cancel()
        store.job = null
        // Advance the live duration by one second every second, capped at Long.MAX_VALUE
        store.job = store.scope.launch {
            // Runs until the job is cancelled, either by the next successful reply or by the scope
            // ending.
            while (true) {
                delay(1000L)
                // Each tick re-reads the current value, so fields changed in the meantime by
                // statistics events are kept.
                withContext(Dispatchers.Main) {
                    val currentData = store.summaryFlow.value
                    // The guard stops overflow: at Long.MAX_VALUE - 1000 the addition still fits,
                    // and any larger value is pinned to Long.MAX_VALUE.
                    val currentDuration = if (currentData.totalDuration <= Long.MAX_VALUE - 1000L) {
                        currentData.totalDuration + 1000L
                    } else {
                        Long.MAX_VALUE
                    }
                    store.summaryFlow.value = currentData.copy(totalDuration = currentDuration)
                }
            }
        }
    }

    override fun onError(error: TUICommonDefine.Error?, message: String?) {
        store.logger.log(2, "Response: getLiveStatistics failed error=$error, message=$message")
    }
}
