/*
 * Fetches the next page of group members from the store's nextSeq and role, merges it into the
 * member list, and refreshes owner, count and has-more state.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupMember
import io.trtc.tuikit.atomicxcore.api.contact.GroupMemberRole
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

class GroupMemberLoadMore(
    private val repository: GroupContactStore,
    private val callback: CompletionHandler?,
) {
    suspend operator fun invoke() {
        try {
            // A nextSeq at or below zero means no page is left, so nothing is fetched.
            if (repository.nextSeq <= 0L) {
                callback?.onFailure(6017, "No more group members")
                return
            }

            val moreMembers = repository.fetchMembers(
                role = repository.memberRole,
                nextSeq = repository.nextSeq,
            )

            // distinctBy keeps first occurrences, so loaded entries win over duplicates: 3 loaded
            // plus 2 fetched that share one userID gives 4.
            val mergedMembers: List<GroupMember> = (repository.membersState.value + moreMembers).distinctBy { it.userID }
            repository.membersState.value = mergedMembers
            repository.ownerState.value = mergedMembers.firstOrNull { it.role == GroupMemberRole.OWNER }
            repository.memberCountState.value = mergedMembers.size
            repository.hasMoreState.value = repository.nextSeq > 0L

            callback?.onSuccess()
        } catch (e: ErrorCodeException) {
            callback?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
