/*
 * Rebuilds the view's seat layout from each emitted seat list combined with the seat store's
 * current canvas, logging both the new and the previous layouts.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo
import io.trtc.tuikit.atomicxcore.api.view.LiveCoreView
import io.trtc.tuikit.atomicxcore.impl.live.SeatLayout
import kotlinx.coroutines.flow.FlowCollector

public class SeatListCollector(
    private val seatStore: LiveSeatStore,
    private val view: LiveCoreView,
) : FlowCollector<List<SeatInfo>> {
    override suspend fun emit(value: List<SeatInfo>) {
        val currentSeatLayout = SeatLayout(
            seatStore.liveSeatState.canvas.value,
            value,
        )
        view.logger.log(
            0,
            "oid:" + view.oid + ", onSeatListChanged-Core currentSeatLayout:" + currentSeatLayout.toString() + ",lastSeatLayout:" + view.lastSeatLayout,
        )
        // An empty list is still logged but skips the update, so the view keeps its last layout.
        if (value.isNotEmpty()) {
            view.updateSeatLayout(currentSeatLayout)
        }
    }
}
