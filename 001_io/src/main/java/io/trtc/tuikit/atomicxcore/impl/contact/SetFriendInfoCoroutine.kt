/*
 * Sets a friend's remark and nickname through the repository inside a coroutine and reports the
 * outcome to an optional handler. Only ErrorCodeException becomes a failure callback; any other
 * exception escapes execute.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

internal class SetFriendInfoCoroutine(
    private val repository: GroupContactStore,
    private val userID: String?,
    private val remark: String?,
    private val nickname: String?,
    private val handler: CompletionHandler?
) {
    suspend fun execute() {
        try {
            // Nullable userID, remark and nickname are passed on unchanged for the repository to
            // interpret.
            repository.setFriendInfo(userID, remark, nickname)
            handler?.onSuccess()
        } catch (error: ErrorCodeException) {
            handler?.onFailure(error.errorCode, error.errorMessage)
        }
    }
}
