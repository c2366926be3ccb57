/*
 * Implements LoginStore on top of the IM SDK singleton, with each operation handing its result to
 * a dedicated callback class: LoginCallback, LogoutCallback or SetSelfInfoCallback. Those
 * callbacks and SelfInfoListener write into the two mutable flows, which outside code sees
 * read-only through loginState. The listener is registered inside login, so profile changes pushed
 * by the SDK are observed only after a first login call has passed initSDK.
 */
package io.trtc.tuikit.atomicxcore.impl.login

import android.content.Context
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginState
import io.trtc.tuikit.atomicxcore.api.login.LoginStatus
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class LoginStoreImpl : LoginStore() {

    val logger = LoggerFactory.createLogger("LoginStoreImpl", "file", "LoginStoreImpl")

    val loginStatusFlow = MutableStateFlow(LoginStatus.UNLOGIN)
    val userProfileFlow = MutableStateFlow<UserProfile?>(null)

    /**
     * Created on the first login that gets past initSDK and kept afterwards, so repeated logins do
     * not register duplicate SDK listeners.
     */
    var selfInfoListener: SelfInfoListener? = null
    var currentUserId: String = ""
    var currentUserSig: String = ""
    var context: Context? = null

    override val loginState = LoginState(
        loginStatus = loginStatusFlow.asStateFlow(),
        loginUserInfo = userProfileFlow.asStateFlow()
    )

    override fun login(context: Context, sdkAppID: Int, userID: String, userSig: String, handler: CompletionHandler?) {
        logger.log(0, "API: login called with sdkAppID=$sdkAppID, userID=$userID")

        val config = V2TIMSDKConfig()
        config.logLevel = 4
        val isInit = V2TIMManager.getInstance().initSDK(context, sdkAppID, config)
        // When initSDK fails, nothing is stored or registered, the SDK login is never attempted,
        // and the handler receives 6013.
        if (!isInit) {
            logger.log(2, "API: login initSDK failed")
            handler?.onFailure(6013, "Initialization failed")
            return
        }

        if (selfInfoListener == null) {
            val listener = SelfInfoListener(this)
            selfInfoListener = listener
            V2TIMManager.getInstance().addIMSDKListener(listener)
        }

        // Credentials and context are saved before the login result arrives, so they reflect the
        // latest attempt even if that attempt fails.
        this.sdkAppID = sdkAppID
        currentUserId = userID
        currentUserSig = userSig
        this.context = context

        V2TIMManager.getInstance().login(userID, userSig,
            LoginCallback(this, handler, userID)
        )
    }

    override fun logout(handler: CompletionHandler?) {
        logger.log(0, "API: logout called")
        V2TIMManager.getInstance().logout(LogoutCallback(this, handler))
    }

    override fun setSelfInfo(userProfile: UserProfile, handler: CompletionHandler?) {
        logger.log(0, "API: setSelfInfo called with userProfile=$userProfile")

        val userFullInfo = V2TIMUserFullInfo()
        // Only non-null fields are set on the request object; customInfo is copied into a new
        // HashMap so the request does not share the caller's map.
        userProfile.nickname?.let { userFullInfo.setNickname(it) }
        userProfile.avatarURL?.let { userFullInfo.faceUrl = it }
        userProfile.selfSignature?.let { userFullInfo.selfSignature = it }
        userProfile.gender?.let { userFullInfo.gender = it.value }
        userProfile.role?.let { userFullInfo.role = it }
        userProfile.level?.let { userFullInfo.level = it }
        userProfile.birthday?.let { userFullInfo.birthday = it }
        userProfile.allowType?.let { userFullInfo.allowType = it.value }
        userProfile.customInfo?.let { userFullInfo.customInfo = HashMap(it) }

        V2TIMManager.getInstance().setSelfInfo(userFullInfo, SetSelfInfoCallback(this, userProfile, handler))
    }
}
