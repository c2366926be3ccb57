/*
 * Changes the current member's role in a group through the repository from a suspending call. A
 * thrown ErrorCodeException is turned into a handler failure carrying its code and message, while
 * other exceptions propagate to the caller.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupMemberRole
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

internal class SetGroupMemberRoleCoroutine(
    private val repository: GroupContactStore,
    private val groupID: String,
    private val role: GroupMemberRole,
    private val handler: CompletionHandler?
) {
    suspend fun execute() {
        try {
            repository.setGroupMemberRole(groupID, role)
            // Reached only when setGroupMemberRole returns without throwing.
            handler?.onSuccess()
        } catch (error: ErrorCodeException) {
            handler?.onFailure(error.errorCode, error.errorMessage)
        }
    }
}
