/*
 * Loads the current user's member info for the store's group and copies its name card into
 * nameCardState. The SDK callback is awaited as a cancellable coroutine, and the outcome is
 * reported through the optional handler.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import kotlinx.coroutines.suspendCancellableCoroutine

class FetchGroupMemberNameCard(
    private val repository: GroupContactStore,
    private val callback: CompletionHandler?,
) {
    suspend operator fun invoke() {
        try {
            val userID = repository.selfUserID()
            val info: V2TIMGroupMemberFullInfo? = suspendCancellableCoroutine { continuation ->
                V2TIMManager.getGroupManager().getGroupMembersInfo(
                    repository.groupID,
                    listOf(userID),
                    GroupMemberInfoCallback(continuation),
                )
            }
            // A null result leaves the previous name card in place but still reports success.
            info?.let { repository.nameCardState.value = it.nameCard }
            callback?.onSuccess()
        } catch (e: ErrorCodeException) {
            // Only ErrorCodeException is caught here, and the store is not changed on this path.
            callback?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
