package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper

/**
 * Handles a successful room engine logout by logging it. It leaves the store's loginInfo
 * untouched.
 */
internal class LogoutRoomSuccessAction(
        private val store: RoomEngineLoginManager
) : (() -> Unit) {

    override fun invoke() {
        val message = "Response: logout room engine success"
        LogHelper.logMessage(0, store.logger, message, "", "message")
    }
}
