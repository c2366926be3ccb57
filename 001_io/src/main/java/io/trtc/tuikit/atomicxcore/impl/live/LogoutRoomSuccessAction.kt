package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageLogHelper

internal class LogoutRoomSuccessAction(
        private val store: RoomEngineLoginManager
) : (() -> Unit) {

    /**
     * This only logs. loginInfo is not cleared on logout.
     */
    override fun invoke() {
        val message = "Response: logout room engine success"
        BarrageLogHelper.debug(0, store.logger, message, "message", message)
    }
}
