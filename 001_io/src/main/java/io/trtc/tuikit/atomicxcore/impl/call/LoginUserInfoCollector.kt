/*
 * Suspends while it passes each profile that the logged-in user's flow emits to a
 * SelfProfileCollector bound to the call store.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import io.trtc.tuikit.atomicxcore.api.login.LoginStore

class LoginUserInfoCollector(private val callStore: CallParticipantStoreImpl) {

    suspend fun collectLoginUserInfo() {
        LoginStore.shared.loginState.loginUserInfo.collect(SelfProfileCollector(callStore))
    }
}
