package io.trtc.tuikit.atomicxcore.impl.live

import android.content.Context
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper

/**
 * Runs after a successful room engine login. It records the credentials and context captured at
 * construction on the store.
 */
internal class LoginRoomSuccessAction(
        private val store: RoomEngineLoginManager,
        private val sdkAppId: Int,
        private val userId: String,
        private val userSig: String,
        private val context: Context?
) : (() -> Unit) {

    override fun invoke() {
        val message = "Response: login room engine success"
        LogHelper.logMessage(0, store.logger, message, "", "message")
        // This is the only point here where loginInfo is set, so it reflects only logins that
        // succeeded.
        store.loginInfo = LoginParam(sdkAppId, userId, userSig, context)
    }
}
