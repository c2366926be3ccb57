/*
 * Merges pushed statistics updates for the store's own live into its summary. Only the fields
 * flagged in modifyFlagList are copied from the event, and all others keep their current values.
 * totalDuration is never touched here, so the locally ticking duration continues undisturbed.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager

internal class LiveStatisticsObserver(
    private val store: LiveSummaryStoreImpl
) : TUILiveListManager.Observer() {

    override fun onLiveStatisticsChanged(
        liveID: String?,
        statisticData: TUILiveListManager.LiveStatisticsData,
        modifyFlagList: List<TUILiveListManager.LiveStatisticsModifyFlag>
    ) {
        // Events for other lives are ignored, as is a null liveID unless store.liveID is also
        // null.
        if (liveID != store.liveID) return
        
        // Edits a copy so the flow is given a new object rather than a mutated version of the one
        // it already holds.
        val currentData = store.summaryFlow.value.copy()
        
        if (modifyFlagList.contains(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_VIEWERS)) {
            currentData.totalViewers = statisticData.totalViewers
        }
        if (modifyFlagList.contains(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_GIFTS_SENT)) {
            currentData.totalGiftsSent = statisticData.totalGiftsSent
        }
        if (modifyFlagList.contains(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_GIFT_COINS)) {
            currentData.totalGiftCoins = statisticData.totalGiftCoins
        }
        if (modifyFlagList.contains(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_UNIQUE_GIFT_SENDERS)) {
            currentData.totalGiftUniqueSenders = statisticData.totalUniqueGiftSenders
        }
        if (modifyFlagList.contains(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_LIKES_RECEIVED)) {
            currentData.totalLikesReceived = statisticData.totalLikesReceived
        }
        if (modifyFlagList.contains(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_MESSAGE_COUNT)) {
            currentData.totalMessageSent = statisticData.totalMessageCount
        }
        // A single assignment publishes all flagged fields together; with an empty flag list it
        // republishes an unchanged copy.
        store.summaryFlow.value = currentData
    }
}
