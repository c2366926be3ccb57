/*
 * Deletes the store's user from the friend list by awaiting the SDK call in a cancellable
 * coroutine. It then clears friend and remark state, publishes a FriendDeleted event and reports
 * success. An ErrorCodeException raised while awaiting skips all of that and goes to onFailure.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine

class DeleteFriendAction(
    private val store: C2CSettingStoreImpl,
    private val callback: CompletionHandler?,
) {
    suspend operator fun invoke() {
        try {
            suspendCancellableCoroutine { continuation ->
                V2TIMManager.getFriendshipManager().deleteFromFriendList(
                    listOf(store.userID),
                    2,
                    ContinuationVoidListCallback(continuation),
                )
            }
            // Reached only after the awaited call resumes normally, so a failed delete never
            // clears local state.
            store.friendState.value = false
            store.remarkState.value = ""
            EventDispatcher.publish(
                "FriendDeleted",
                mapOf("userID" to store.userID, "conversationID" to "c2c_${store.userID}"),
            )
            callback?.onSuccess()
        } catch (e: ErrorCodeException) {
            callback?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
