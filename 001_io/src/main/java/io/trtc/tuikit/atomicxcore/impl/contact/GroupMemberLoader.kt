package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupMemberRole
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

/**
 * Reloads the member list from the first page for the given role. It dedupes the list, derives the
 * owner and count, and sets hasMore from the sequence the fetch leaves behind.
 */
internal suspend fun GroupContactStore.fetchMembers(
    role: GroupMemberRole,
    handler: CompletionHandler?,
) {
    runCatching {
        nextSeq = 0L
        memberRole = role
        // This call reads nextSeq, which was just reset to 0. Where duplicate userIDs occur, only
        // the first entry is kept.
        val members = fetchMembers(role, nextSeq)
            .distinctBy { it.userID }
        membersState.value = members
        ownerState.value = members.find { it.role == GroupMemberRole.OWNER }
        // The count is the size of this one deduplicated page.
        memberCountState.value = members.size
        // If the fetch leaves a nonzero nextSeq, more pages remain.
        hasMoreState.value = nextSeq > 0L
        handler?.onSuccess()
    }.onFailure { e ->
        if (e !is ErrorCodeException) throw e
        handler?.onFailure(e.errorCode, e.errorMessage)
    }
}
