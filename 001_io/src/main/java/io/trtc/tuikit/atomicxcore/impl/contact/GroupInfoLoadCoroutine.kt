/*
 * Wraps GroupContactStore.loadGroupInfo in a suspend call and reports the outcome to an optional
 * CompletionHandler. An ErrorCodeException becomes onFailure with its code and message; any other
 * exception propagates to the caller.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

internal class GroupInfoLoadCoroutine(
    private val owner: GroupContactStore,
    private val groupId: String,
    private val handler: CompletionHandler?
) {
    suspend fun load() {
        try {
            owner.loadGroupInfo(groupId)
            handler?.onSuccess()
        } catch (e: ErrorCodeException) {
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
