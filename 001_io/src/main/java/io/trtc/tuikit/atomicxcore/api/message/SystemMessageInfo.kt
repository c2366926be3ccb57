package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcelable
import io.trtc.tuikit.atomicxcore.api.contact.GroupJoinOption
import kotlinx.parcelize.Parcelize

sealed class SystemMessageInfo : Parcelable {
    /**
     * invite to group
     * @param groupID: Group ID
     * @param inviter: Inviter userID
     * @param inviteesShowName: Invitees display names
     */
    @Parcelize
    data class InviteToGroup(
        val groupID: String,
        val inviter: String,
        val inviteesShowName: String
    ) : SystemMessageInfo()

    /**
     * quit group
     * @param groupID: Group ID
     * @param quitMember: Quit member userID
     */
    @Parcelize
    data class QuitGroup(
        val groupID: String,
        val quitMember: String
    ) : SystemMessageInfo()

    /**
     * set group admin
     * @param groupID: Group ID
     * @param setAdminOperator: Set admin operator userID
     * @param setAdminMembersShowName: Set admin members display names
     */
    @Parcelize
    data class SetGroupAdmin(
        val groupID: String,
        val setAdminOperator: String,
        val setAdminMembersShowName: String
    ) : SystemMessageInfo()

    /**
     * cancel group admin
     * @param groupID: Group ID
     * @param cancelAdminOperator: Cancel admin operator userID
     * @param cancelAdminMembersShowName: Cancel admin members display names
     */
    @Parcelize
    data class CancelGroupAdmin(
        val groupID: String,
        val cancelAdminOperator: String,
        val cancelAdminMembersShowName: String
    ) : SystemMessageInfo()

    /**
     * change group owner
     * @param groupID: Group ID
     * @param groupOwnerOperator: Group owner operator userID
     * @param groupOwner: New group owner
     */
    @Parcelize
    data class ChangeGroupOwner(
        val groupID: String,
        val groupOwnerOperator: String,
        val groupOwner: String
    ) : SystemMessageInfo()

    /**
     * change group name
     * @param groupID: Group ID
     * @param groupNameOperator: Group name operator userID
     * @param groupName: New group name
     */
    @Parcelize
    data class ChangeGroupName(
        val groupID: String,
        val groupNameOperator: String,
        val groupName: String
    ) : SystemMessageInfo()

    /**
     * change group introduction
     * @param groupID: Group ID
     * @param groupIntroductionOperator: Group introduction operator userID
     * @param groupIntroduction: New group introduction
     */
    @Parcelize
    data class ChangeGroupIntroduction(
        val groupID: String,
        val groupIntroductionOperator: String,
        val groupIntroduction: String
    ) : SystemMessageInfo()

    /**
     * change group notification
     * @param groupID: Group ID
     * @param groupNotificationOperator: Group notification operator userID
     * @param groupNotification: New group notification
     */
    @Parcelize
    data class ChangeGroupNotification(
        val groupID: String,
        val groupNotificationOperator: String,
        val groupNotification: String
    ) : SystemMessageInfo()

    /**
     * change group avatar
     * @param groupID: Group ID
     * @param groupAvatarOperator: Group avatar operator userID
     * @param groupAvatar: New group avatar
     */
    @Parcelize
    data class ChangeGroupAvatar(
        val groupID: String,
        val groupAvatarOperator: String,
        val groupAvatar: String
    ) : SystemMessageInfo()

    /**
     * kicked from group
     * @param groupID: Group ID
     * @param kickOperator: Kick operator userID
     * @param kickedMembersShowName: Kicked members display names
     */
    @Parcelize
    data class KickedFromGroup(
        val groupID: String,
        val kickOperator: String,
        val kickedMembersShowName: String
    ) : SystemMessageInfo()

    /**
     * change group mute all
     * @param groupID: Group ID
     * @param groupMuteAllOperator: Group mute all operator userID
     * @param isMuteAll: Whether to mute all
     */
    @Parcelize
    data class ChangeGroupMuteAll(
        val groupID: String,
        val groupMuteAllOperator: String,
        val isMuteAll: Boolean
    ) : SystemMessageInfo()

    /**
     * mute group member
     * @param groupID: Group ID
     * @param muteGroupMemberOperator: Mute group member operator userID
     * @param isSelfMuted: Whether self muted
     * @param mutedGroupMembersShowName: Muted group members display names
     * @param muteTime: Mute time
     */
    @Parcelize
    data class MuteGroupMember(
        val groupID: String,
        val muteGroupMemberOperator: String,
        val isSelfMuted: Boolean,
        val mutedGroupMembersShowName: String,
        val muteTime: Long
    ) : SystemMessageInfo()

    /**
     * change invite to group approval
     * @param groupID: Group ID
     * @param groupInviteApprovalOperator: Group invite approval operator userID
     * @param groupInviteOption: Group invite option
     */
    @Parcelize
    data class ChangeInviteToGroupApproval(
        val groupID: String,
        val groupInviteApprovalOperator: String,
        val groupInviteOption: GroupJoinOption
    ) : SystemMessageInfo()

    /**
     * change join group approval
     * @param groupID: Group ID
     * @param groupJoinApprovalOperator: Group join approval operator userID
     * @param groupJoinOption: Group join option
     */
    @Parcelize
    data class ChangeJoinGroupApproval(
        val groupID: String,
        val groupJoinApprovalOperator: String,
        val groupJoinOption: GroupJoinOption
    ) : SystemMessageInfo()

    /**
     * join group
     * @param groupID: Group ID
     * @param joinMember: Join member userID
     */
    @Parcelize
    data class JoinGroup(
        val groupID: String,
        val joinMember: String
    ) : SystemMessageInfo()

    /**
     * pin group message
     * @param groupID: Group ID
     * @param pinGroupMessageOperator: Pin group message operator userID
     */
    @Parcelize
    data class PinGroupMessage(
        val groupID: String,
        val pinGroupMessageOperator: String
    ) : SystemMessageInfo()

    /**
     * unpin group message
     * @param groupID: Group ID
     * @param unpinGroupMessageOperator: Unpin group message operator userID
     */
    @Parcelize
    data class UnpinGroupMessage(
        val groupID: String,
        val unpinGroupMessageOperator: String
    ) : SystemMessageInfo()

    /**
     * recall message
     * @param groupID: Group ID
     * @param recallMessageOperator: Recall message operator userID
     * @param isRecalledBySelf: Whether recalled by self
     * @param isInGroup: Whether in group
     * @param recallReason: Recall reason
     */
    @Parcelize
    data class RecallMessage(
        val groupID: String,
        val recallMessageOperator: String,
        val isRecalledBySelf: Boolean,
        val isInGroup: Boolean,
        val recallReason: String
    ) : SystemMessageInfo()

    /**
     * Fallback for an event that matches none of the cases above. As an object it carries no
     * fields, so not even a groupID survives. Callers cannot tell which group it came from.
     * Parcelize writes nothing for an object and restores the same single instance, so comparing
     * against Unknown with `==` or `is` still works after a round trip.
     */
    @Parcelize
    object Unknown: SystemMessageInfo()
}
