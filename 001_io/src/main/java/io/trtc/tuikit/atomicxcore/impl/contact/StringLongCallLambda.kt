/*
 * Awaits store.blockUser for one target ID and duration, then reports the result to the optional
 * handler.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

internal class StringLongCallLambda(
    private val store: GroupContactStore,
    private val targetId: String,
    private val duration: Long,
    private val handler: CompletionHandler?
) {
    suspend operator fun invoke() {
        try {
            // Unlike the join lambdas, no store state is written here, so success is signalled
            // only through the handler.
            store.blockUser(targetId, duration)
            handler?.onSuccess()
        } catch (e: ErrorCodeException) {
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
