/*
 * Awaits store.joinGroup with the given option and, on success, stores that option in joinOptState
 * before calling onSuccess.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupJoinOption
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

internal class JoinGroupLambda(
    private val store: GroupContactStore,
    private val joinOption: GroupJoinOption,
    private val handler: CompletionHandler?
) {
    suspend operator fun invoke() {
        try {
            store.joinGroup(joinOption)
            store.joinOptState.value = joinOption
            handler?.onSuccess()
        } catch (e: ErrorCodeException) {
            // An ErrorCodeException skips the state write and reaches the handler as its code and
            // message.
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
