/*
 * Handles the SDK login result for LoginStoreImpl.login: success marks the store logged in and
 * notifies the handler, and failure only logs and passes the code on.
 */
package io.trtc.tuikit.atomicxcore.impl.login

import com.tencent.imsdk.v2.V2TIMCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginStatus
import com.tencent.imsdk.v2.V2TIMManager

class LoginCallback(
    private val store: LoginStoreImpl,
    private val callback: CompletionHandler?,
    private val userId: String
) : V2TIMCallback {

    override fun onSuccess() {
        store.loginStatusFlow.value = LoginStatus.LOGINED
        store.logger.log(0, "Response: login success")
        callback?.onSuccess()
        // The profile is requested only after the handler has run, so userProfileFlow may still
        // hold an older or null value when the handler sees success; UserInfoFetchCallback fills
        // it in later.
        V2TIMManager.getInstance().getUsersInfo(listOf(userId), UserInfoFetchCallback(store))
    }

    override fun onError(code: Int, desc: String?) {
        store.logger.log(2, "Response: login failed code=$code, desc=$desc")
        callback?.onFailure(code, desc ?: "Unknown error")
    }
}
