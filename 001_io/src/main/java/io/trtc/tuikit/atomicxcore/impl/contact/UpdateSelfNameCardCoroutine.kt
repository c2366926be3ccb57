/*
 * Updates the current user's group name card through the repository. On success it refreshes the
 * two local states that hold that card, nameCardState and the member list, and then notifies the
 * handler. A thrown ErrorCodeException skips every local update and reports failure instead.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import kotlinx.coroutines.flow.update

internal class UpdateSelfNameCardCoroutine(
    private val repository: GroupContactStore,
    private val nameCard: String,
    private val handler: CompletionHandler?
) {
    suspend fun execute() {
        try {
            repository.updateSelfNameCard(nameCard)
            repository.nameCardState.value = nameCard
            repository.membersState.update { list ->
                list.map { member ->
                    if (member.userID == repository.selfUserID()) {
                        member.copy(nameCard = nameCard)
                    } else {
                        member
                    }
                }
            }
            handler?.onSuccess()
        } catch (error: ErrorCodeException) {
            // Local states are untouched here because the assignments above come after the call
            // that threw.
            handler?.onFailure(error.errorCode, error.errorMessage)
        }
    }
}
