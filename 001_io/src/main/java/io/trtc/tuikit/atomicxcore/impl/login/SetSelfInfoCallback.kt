/*
 * Completes LoginStoreImpl.setSelfInfo. On success it merges the requested profile into the cached
 * one, so observers see the change without a new fetch, and then notifies the handler. On failure
 * the cache is left untouched and only the log and the handler hear of it.
 */
package io.trtc.tuikit.atomicxcore.impl.login

import com.tencent.imsdk.v2.V2TIMCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.UserProfile

class SetSelfInfoCallback(
    private val store: LoginStoreImpl,
    private val profile: UserProfile,
    private val callback: CompletionHandler?
) : V2TIMCallback {

    override fun onSuccess() {
        // Fields left null in the request keep their current values.
        val existing = store.userProfileFlow.value
        // userID always comes from the cached profile, never from the request; if nothing is
        // cached yet, the result holds only the requested fields and an empty userID.
        store.userProfileFlow.value = UserProfile(
            userID = existing?.userID ?: "",
            nickname = profile.nickname ?: existing?.nickname,
            avatarURL = profile.avatarURL ?: existing?.avatarURL,
            selfSignature = profile.selfSignature ?: existing?.selfSignature,
            gender = profile.gender ?: existing?.gender,
            role = profile.role ?: existing?.role,
            level = profile.level ?: existing?.level,
            birthday = profile.birthday ?: existing?.birthday,
            allowType = profile.allowType ?: existing?.allowType,
            customInfo = profile.customInfo ?: existing?.customInfo
        )
        store.logger.log(0, "Response: setSelfInfo success")
        callback?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        store.logger.log(2, "Response: setSelfInfo failed code=$code, desc=$desc")
        callback?.onFailure(code, desc ?: "Unknown error")
    }
}
