/*
 * Keeps a GroupContactStore's member list in step with group events from the IM SDK. Each callback
 * first ignores events for any group other than store.groupID, then rewrites membersState through
 * update. Enter, leave, kick and invite events also call store.refresh(), as does a group info
 * change. Mute and admin changes only edit the list, and admin changes also set roleState when the
 * current user is among the affected members.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.contact.GroupMemberRole
import kotlinx.coroutines.flow.update

class GroupMemberListener(
    private val store: GroupContactStore
) : V2TIMGroupListener() {

    override fun onMemberEnter(groupID: String, memberList: List<V2TIMGroupMemberInfo>) {
        if (groupID != store.groupID) return
        // update may run this lambda more than once if another writer changes the list meanwhile,
        // so the lambda builds its result only from currentList.
        store.membersState.update { currentList ->
            val existingIds = currentList.map { it.userID }.toSet()
            // Members whose userID is already listed are skipped, so a repeated enter event adds
            // no duplicates.
            val newMembers = memberList
                .filter { it.userID !in existingIds }
                .map { store.toGroupMember(it) }
            // When nothing is new, the same list instance is returned.
            if (newMembers.isNotEmpty()) currentList + newMembers else currentList
        }
        store.refresh()
    }

    override fun onMemberLeave(groupID: String, member: V2TIMGroupMemberInfo) {
        if (groupID != store.groupID) return
        // Only the member with the given userID is removed. A userID that is not listed leaves the
        // list as it was.
        store.membersState.update { currentList ->
            currentList.filter { it.userID != member.userID }
        }
        store.refresh()
    }

    override fun onMemberKicked(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) {
        if (groupID != store.groupID) return
        // The removal set is built once outside update, so a retried lambda does not rebuild it.
        val membersToRemove = memberList.map { it.userID }.toSet()
        store.membersState.update { currentList ->
            currentList.filter { it.userID !in membersToRemove }
        }
        store.refresh()
    }

    override fun onMemberInvited(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) {
        if (groupID != store.groupID) return
        // Uses the same duplicate-skipping merge as onMemberEnter.
        store.membersState.update { currentList ->
            val existingIds = currentList.map { it.userID }.toSet()
            val newMembers = memberList
                .filter { it.userID !in existingIds }
                .map { store.toGroupMember(it) }
            if (newMembers.isNotEmpty()) currentList + newMembers else currentList
        }
        store.refresh()
    }

    override fun onMemberInfoChanged(groupID: String, changeInfoList: List<V2TIMGroupMemberChangeInfo>) {
        if (groupID != store.groupID) return
        // An empty change list returns early, without reading the server time.
        if (changeInfoList.isEmpty()) return

        // If two entries share a userID, associateBy keeps the last one.
        val changeMap = changeInfoList.associateBy { it.userID }
        // The server time is read once, so every changed member is offset from the same base.
        val serverTime = V2TIMManager.getInstance().serverTime
        store.membersState.update { currentList ->
            currentList.map { member ->
                val changeInfo = changeMap[member.userID]
                if (changeInfo != null) {
                    // muteTime is treated as a span added to server time. For example, muteTime
                    // 600 at serverTime 1000000 gives muteUntil 1000600, while zero or a negative
                    // value gives 0, meaning not muted.
                    val newMuteUntil = if (changeInfo.muteTime > 0L) {
                        changeInfo.muteTime + serverTime
                    } else 0L
                    member.copy(muteUntil = newMuteUntil)
                } else {
                    member
                }
            }
        }
    }

    override fun onGrantAdministrator(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) {
        if (groupID != store.groupID) return
        // Only members already in the list change role. Unknown IDs are ignored.
        val adminIds = memberList.map { it.userID }.toSet()
        store.membersState.update { currentList ->
            currentList.map { member ->
                if (member.userID in adminIds) member.copy(role = GroupMemberRole.ADMIN) else member
            }
        }
        // roleState is kept apart from the members list, so it must be set here too.
        if (adminIds.contains(store.selfUserID())) {
            store.roleState.value = GroupMemberRole.ADMIN
        }
    }

    override fun onRevokeAdministrator(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) {
        if (groupID != store.groupID) return
        val revokeIds = memberList.map { it.userID }.toSet()
        store.membersState.update { currentList ->
            currentList.map { member ->
                if (member.userID in revokeIds) member.copy(role = GroupMemberRole.MEMBER) else member
            }
        }
        // The current user's own role is mirrored into roleState, as in onGrantAdministrator.
        if (revokeIds.contains(store.selfUserID())) {
            store.roleState.value = GroupMemberRole.MEMBER
        }
    }

    override fun onGroupInfoChanged(groupID: String, changeInfoList: List<V2TIMGroupChangeInfo>) {
        if (groupID != store.groupID) return
        // Group info changes only trigger a refresh; the member list is not edited here.
        store.refresh()
    }
}
