package io.trtc.tuikit.atomicxcore.api.login

import kotlinx.coroutines.flow.StateFlow

/**
 * Login state.
 */
data class LoginState(
    /**
     * Login status.
     */
    val loginStatus: StateFlow<LoginStatus>,

    /**
     * Logged-in user information.
     */
    val loginUserInfo: StateFlow<UserProfile?>
)
