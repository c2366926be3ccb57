/*
 * Receives the user-info lookup that LoginCallback starts after a successful login and stores the
 * first returned entry as the current profile, with gender and allowType converted by their parse
 * functions.
 */
package io.trtc.tuikit.atomicxcore.impl.login

import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.login.AllowType
import io.trtc.tuikit.atomicxcore.api.login.Gender
import io.trtc.tuikit.atomicxcore.api.login.UserProfile

class UserInfoFetchCallback(private val store: LoginStoreImpl) :
    V2TIMValueCallback<List<V2TIMUserFullInfo>> {

    override fun onSuccess(data: List<V2TIMUserFullInfo>?) {
        // Only one user ID is requested, so only the first entry is used; a null or empty list
        // leaves userProfileFlow unchanged.
        val userFullInfo = data?.firstOrNull()
        if (userFullInfo != null) {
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

    override fun onError(code: Int, desc: String?) {
        // Failure is only logged, because no handler is attached to this lookup, and the profile
        // keeps its previous value.
        store.logger.log(2, "API: getUsersInfo failed code=$code, desc=$desc")
    }
}
