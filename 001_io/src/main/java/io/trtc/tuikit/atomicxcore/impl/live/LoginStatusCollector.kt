package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.login.LoginStatus
import io.trtc.tuikit.atomicxcore.impl.common.CompletionActionCallback
import io.trtc.tuikit.atomicxcore.impl.login.LoginStoreImpl
import kotlinx.coroutines.flow.FlowCollector

/**
 * Keeps the room engine login in step with the login status that the login store emits.
 */
class LoginStatusCollector(
    private val manager: RoomEngineLoginManager,
    private val loginStore: LoginStoreImpl
) : FlowCollector<LoginStatus> {

    override suspend fun emit(value: LoginStatus) {
        val status = value
        manager.logger.log(0, "Listener: loginStatus changed to $status")
        // LOGINED logs the room engine in, UNLOGIN logs it out.
        when (status) {
            LoginStatus.LOGINED -> {
                val loginService = manager.loginInfo
                val sdkAppID = loginStore.sdkAppID
                val userID = loginStore.currentUserId
                val userSig = loginStore.currentUserSig
                val context = loginStore.context
                // Only log in again when the room engine is not yet logged in with these credentials
                if (loginService == null ||
                    loginService.sdkAppId != sdkAppID ||
                    loginService.userId != userID ||
                    loginService.userSig != userSig
                ) {
                    manager.logger.log(0, "API: login room engine with userId=$userID")
                    // The success action gets the same credentials that were compared above.
                    TUIRoomEngine.login(
                        context,
                        sdkAppID,
                        userID,
                        userSig,
                        CompletionActionCallback(
                            null,
                            LoginRoomSuccessAction(manager, sdkAppID, userID, userSig, context),
                            LoginRoomFailureAction(manager)
                        )
                    )
                }
            }
            LoginStatus.UNLOGIN -> {
                if (manager.loginInfo != null) {
                    manager.logger.log(0, "API: logout room engine")
                    TUIRoomEngine.logout(
                        CompletionActionCallback(
                            null,
                            LogoutRoomSuccessAction(manager),
                            LogoutRoomFailureAction(manager)
                        )
                    )
                    // This is cleared right away, not in the callback. A second UNLOGIN then makes
                    // no call, and the next LOGINED always logs in.
                    manager.loginInfo = null
                }
            }
        }
    }
}
