/*
 * Loads one C2C contact's profile, receive option, pin state and friendship into
 * C2CSettingStoreImpl. The profile and friend lookups suspend until their callbacks resume the
 * coroutine. The receive-option and conversation requests are only started, with callbacks that
 * receive the store, and are not awaited. Success is reported once the friend state has been set.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import kotlinx.coroutines.suspendCancellableCoroutine

internal class LoadContactInfoAction(
    private val store: C2CSettingStoreImpl,
    private val completionHandler: CompletionHandler?
) {

    suspend operator fun invoke() {
        try {
            // Suspends until UserProfileContinuationCallback resumes with the profile or null.
            val userInfo = suspendCancellableCoroutine<V2TIMUserFullInfo?> { cont ->
                V2TIMManager.getInstance().getUsersInfo(
                    listOf(store.userID),
                    UserProfileContinuationCallback(cont)
                )
            }

            V2TIMManager.getMessageManager().getC2CReceiveMessageOpt(
                listOf(store.userID),
                ReceiveOptCallback(store)
            )

            // The conversation ID is "c2c_" followed by the user ID.
            V2TIMManager.getConversationManager().getConversation(
                "c2c_${store.userID}",
                PinnedStateCallback(store)
            )

            // A null profile leaves the three states unchanged; null fields become empty strings.
            if (userInfo != null) {
                store.nicknameState.value = userInfo.nickName ?: ""
                store.avatarState.value = userInfo.faceUrl ?: ""
                store.signatureState.value = userInfo.selfSignature ?: ""
            }

            val friendInfoResult = suspendCancellableCoroutine<V2TIMFriendInfoResult?> { cont ->
                V2TIMManager.getFriendshipManager().getFriendsInfo(
                    listOf(store.userID),
                    FriendInfoCallback(cont)
                )
            }

            // Relation 3: both sides have each other in their friend lists
            if (friendInfoResult != null && friendInfoResult.resultCode == 0 && friendInfoResult.friendInfo != null &&
                friendInfoResult.relation == 3) {
                store.friendState.value = true
                store.remarkState.value = friendInfoResult.friendInfo.friendRemark ?: ""
            } else {
                store.friendState.value = false
                store.remarkState.value = ""
            }

            completionHandler?.onSuccess()

        } catch (e: ErrorCodeException) {
            // Only the friend flags are reset here. Profile states written before the failure keep
            // their new values.
            store.friendState.value = false
            store.remarkState.value = ""
            completionHandler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
