/*
 * Handles the initial seat-list fetch. It refreshes the store's seats, then checks whether the
 * user is not the live owner but is already seated. In that case it disconnects from the seat.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine

internal class GetSeatListCallback(
    private val coGuestStore: CoGuestStoreImpl
) : TUIRoomDefine.GetSeatListCallback {
    override fun onSuccess(seatList: List<TUIRoomDefine.SeatInfo>) {
        coGuestStore.refreshSeatList(seatList)

        val currentSeatList = coGuestStore.seatList.value
        // The check reads the store's seatList after the refresh, not the raw list, and an empty
        // list skips it.
        if (!coGuestStore.isSelfLiveOwner() && currentSeatList.isNotEmpty()) {
            val isOnSeat = currentSeatList.any {
                it.userID == TUIRoomEngine.getSelfInfo().userId
            }
            if (!isOnSeat) {
                return
            }

            coGuestStore.localLogger.log(0, "audience enter room, leave seat at first")
            coGuestStore.disconnect(null)
        }
    }

    /**
     * Failures are only logged.
     */
    override fun onError(code: TUICommonDefine.Error, message: String) {
        coGuestStore.localLogger.log(
            2,
            "init coGuestStore getSeatList failed [$code]: $message"
        )
    }
}
