/*
 * Handles the SDK logout result: success resets loginStatusFlow to UNLOGIN and notifies the
 * handler, while failure only logs and passes the code on, with fallback text when desc is null.
 */
package io.trtc.tuikit.atomicxcore.impl.login

import com.tencent.imsdk.v2.V2TIMCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginStatus

class LogoutCallback(
    private val store: LoginStoreImpl,
    private val callback: CompletionHandler?
) : V2TIMCallback {

    override fun onSuccess() {
        store.loginStatusFlow.value = LoginStatus.UNLOGIN
        store.logger.log(0, "Response: logout success")
        callback?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        store.logger.log(2, "Response: logout failed code=$code, desc=$desc")
        callback?.onFailure(code, desc ?: "Unknown error")
    }
}
