/*
 * Declares the contract for viewing and managing one group, fixed by groupID: fetching profile and
 * member data, editing settings, changing membership and roles, and leaving or dismissing the
 * group. Every operation takes an optional CompletionHandler for its outcome, and
 * groupSettingState exposes the store's current data. Callers get an instance only through create,
 * which returns the GroupContactStore implementation.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.contact.GroupContactStore

abstract class GroupSettingStore(open val groupID: String) {
    abstract val groupSettingState: GroupSettingState

    abstract fun fetchGroupInfo(completion: CompletionHandler? = null)
    abstract fun fetchSelfMemberInfo(completion: CompletionHandler? = null)
    abstract fun fetchGroupMemberList(role: GroupMemberRole, completion: CompletionHandler? = null)
    /**
     * Takes no role or cursor, so the implementation must keep any paging position from an earlier
     * fetchGroupMemberList call.
     */
    abstract fun fetchMoreGroupMemberList(completion: CompletionHandler? = null)

    /**
     * All three fields default to null, so a caller can name just the ones it changes.
     */
    abstract fun updateGroupProfile(name: String? = null, notice: String? = null, avatar: String? = null, completion: CompletionHandler? = null)
    abstract fun setGroupJoinOption(option: GroupJoinOption, completion: CompletionHandler? = null)
    abstract fun setGroupInviteOption(option: GroupJoinOption, completion: CompletionHandler? = null)
    abstract fun setMuteAllMembers(value: Boolean, completion: CompletionHandler? = null)
    abstract fun setSelfGroupNameCard(nameCard: String?, completion: CompletionHandler? = null)

    abstract fun addGroupMember(userIDList: List<String>, completion: CompletionHandler? = null)
    abstract fun deleteGroupMember(groupMembers: List<GroupMember>, completion: CompletionHandler? = null)
    abstract fun changeGroupOwner(newOwnerID: String, completion: CompletionHandler? = null)
    abstract fun setGroupMemberRole(userID: String, role: GroupMemberRole, completion: CompletionHandler? = null)
    abstract fun setGroupMemberMuteTime(userID: String, time: Long, completion: CompletionHandler? = null)

    abstract fun dismissGroup(completion: CompletionHandler? = null)
    abstract fun quitGroup(completion: CompletionHandler? = null)

    companion object {
        @JvmStatic
        fun create(groupID: String): GroupSettingStore {
            return GroupContactStore(groupID)
        }
    }
}
