/*
 * Receives the result of a seat-list fetch. A successful list reaches the store through
 * updateSeatList only when the seat layout check passes, and a failure is only logged at level 2.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

/**
 * 座位列表加载回调
 */
internal class SeatListLoadCallback(
    private val store: LiveSeatStoreImpl
) : TUIRoomDefine.GetSeatListCallback {

    override fun onSuccess(seatList: List<TUIRoomDefine.SeatInfo>) {
        if (!LiveSeatStoreImpl.isSeatLayoutValid(store)) return
        LiveSeatStoreImpl.updateSeatList(store, seatList)
    }

    override fun onError(code: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "init coGuestStore getSeatList failed [$code]: $message")
    }
}
