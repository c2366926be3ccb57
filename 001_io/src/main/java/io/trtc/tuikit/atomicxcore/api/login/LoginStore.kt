package io.trtc.tuikit.atomicxcore.api.login

import android.content.Context
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.login.LoginStoreImpl

/**
 * LoginStore provides user authentication and account management
 * capabilities, including login, logout, and profile management.
 */
abstract class LoginStore {
    /**
     * One process-wide LoginStoreImpl is created when the companion object initializes, so every
     * caller observes the same loginState and sdkAppID.
     */
    companion object {
        @JvmField
        val shared: LoginStore = LoginStoreImpl()
    }

    /**
     * Login state.
     *
     * Real-time observation of user's login status and profile information.
     *
     * @see LoginState
     */
    abstract val loginState: LoginState

    /**
     * SDK App ID.
     */
    var sdkAppID : Int = 0

    /**
     * Login.
     *
     * Log in with the specified user credentials.
     *
     * **Applicable scenarios:**
     * Call when user opens app or switches accounts.
     *
     * ---
     * @param context Android `Context` instance
     * @param sdkAppID SDK App ID
     * @param userID The user ID
     * @param userSig The user signature
     * @param completion Callback with operation result
     */
    abstract fun login(
        context: Context,
        sdkAppID: Int,
        userID: String,
        userSig: String,
        completion: CompletionHandler? = null
    )


    /**
     * Logout.
     *
     * **Applicable scenarios:**
     * Call when user logs out or clears cache.
     *
     * ---
     * @param completion Callback with operation result
     */
    abstract fun logout (completion: CompletionHandler? = null)

    /**
     * Set current user information.
     *
     * @param userProfile The modified user profile fields
     * @param completion Callback with operation result
     */
    abstract fun setSelfInfo(userProfile: UserProfile, completion: CompletionHandler? = null)
}
