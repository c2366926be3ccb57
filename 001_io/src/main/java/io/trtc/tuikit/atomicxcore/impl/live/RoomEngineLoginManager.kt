/*
 * Keeps the room engine's login in step with the shared login store through one process-wide
 * instance. startAutoLogin collects the store's login status on the main thread and passes each
 * status to LoginStatusCollector, which reads and updates loginInfo.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper
import io.trtc.tuikit.atomicxcore.impl.login.LoginStoreImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RoomEngineLoginManager {
    companion object {
        @JvmField
        val instance = RoomEngineLoginManager()
    }

    internal val logger = LoggerFactory.createLogger(
        "RoomEngineLogin",
        "file",
        "RoomEngineLogin"
    )
    internal var autoLoginJob: Job? = null
    internal var loginInfo: LoginParam? = null

    fun startAutoLogin() {
        LogHelper.logMessage(0, logger, "API: startAutoLogin called", "", "message")
        val loginStore = LoginStore.shared as LoginStoreImpl
        // Cancelling the earlier job first means repeated calls leave only one collector running.
        autoLoginJob?.cancel()
        autoLoginJob = CoroutineScope(Dispatchers.Main).launch {
            loginStore.loginState.loginStatus.collect(LoginStatusCollector(this@RoomEngineLoginManager, loginStore))
        }
    }
}
