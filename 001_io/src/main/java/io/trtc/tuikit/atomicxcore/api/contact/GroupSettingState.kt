/*
 * Bundles a group's settings, its member list and the current user's role and name card as
 * separate StateFlow streams, so a UI can collect each value and react to it on its own.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import kotlinx.coroutines.flow.StateFlow

/**
 * Each property is typed as a read-only StateFlow, so collectors get the current value at once and
 * then every change. Updates must come from whoever supplies the flows. groupOwner can emit null.
 */
data class GroupSettingState(
    val groupType: StateFlow<GroupType>,
    val groupName: StateFlow<String>,
    val avatarURL: StateFlow<String>,
    val notice: StateFlow<String>,
    val isNotDisturb: StateFlow<Boolean>,
    val isAllMuted: StateFlow<Boolean>,
    val isPinned: StateFlow<Boolean>,
    val groupOwner: StateFlow<GroupMember?>,
    val allMembers: StateFlow<List<GroupMember>>,
    val currentUserRole: StateFlow<GroupMemberRole>,
    val selfNameCard: StateFlow<String>,
    val memberCount: StateFlow<Int>,
    val joinGroupApprovalType: StateFlow<GroupJoinOption>,
    val inviteToGroupApprovalType: StateFlow<GroupJoinOption>,
    val hasMoreGroupMembers: StateFlow<Boolean>
)
