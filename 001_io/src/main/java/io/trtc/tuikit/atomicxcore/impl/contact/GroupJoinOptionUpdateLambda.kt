/*
 * Wraps one join request for the store: it awaits store.joinGroup, records the option in
 * joinOptState, then reports to the optional handler.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupJoinOption
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

internal class GroupJoinOptionUpdateLambda(
    private val store: GroupContactStore,
    private val joinOption: GroupJoinOption,
    private val handler: CompletionHandler?
) {
    suspend operator fun invoke() {
        try {
            store.joinGroup(joinOption)
            // Written only after joinGroup returns, so an ErrorCodeException leaves joinOptState
            // unchanged.
            store.joinOptState.value = joinOption
            handler?.onSuccess()
        } catch (e: ErrorCodeException) {
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
