/*
 * Listens for SDK pushes of the logged-in user's info and replaces the store's whole profile with
 * a UserProfile built from the update, converting gender and allowType through their parse
 * functions. A null update is ignored, so the previous profile stays in place; this listener
 * exists only once LoginStoreImpl.login has registered it.
 */
package io.trtc.tuikit.atomicxcore.impl.login

import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import io.trtc.tuikit.atomicxcore.api.login.AllowType
import io.trtc.tuikit.atomicxcore.api.login.Gender
import io.trtc.tuikit.atomicxcore.api.login.UserProfile

class SelfInfoListener(private val store: LoginStoreImpl) : V2TIMSDKListener() {

    override fun onSelfInfoUpdated(userFullInfo: V2TIMUserFullInfo?) {
        userFullInfo ?: return
        store.userProfileFlow.value = UserProfile(
            userID = userFullInfo.userID,
            nickname = userFullInfo.nickName,
            avatarURL = userFullInfo.faceUrl,
            selfSignature = userFullInfo.selfSignature,
            gender = Gender.parse(userFullInfo.gender),
            role = userFullInfo.role,
            level = userFullInfo.level,
            birthday = userFullInfo.birthday,
            allowType = AllowType.parse(userFullInfo.allowType),
            customInfo = userFullInfo.customInfo
        )
    }
}
