/*
 * Sends an enabled flag to the repository and, once that succeeds, mirrors it into muteState
 * before signalling success.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

internal class SetStateFlagCoroutine(
    private val repository: GroupContactStore,
    private val enabled: Boolean,
    private val handler: CompletionHandler?
) {
    suspend fun execute() {
        try {
            repository.setStateFlag(enabled)
            // Written only after setStateFlag returns without throwing, so a failed call leaves
            // muteState at its old value.
            repository.muteState.value = enabled
            handler?.onSuccess()
        } catch (error: ErrorCodeException) {
            handler?.onFailure(error.errorCode, error.errorMessage)
        }
    }
}
