/*
 * Loads one group's details and then its conversation, using two SDK calls in sequence, and copies
 * the results into the store's state holders. The conversation call only supplies the pinned flag.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupJoinOption
import io.trtc.tuikit.atomicxcore.api.contact.GroupMemberRole
import io.trtc.tuikit.atomicxcore.api.contact.GroupType
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationReceiveOption
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun GroupContactStore.fetchGroupInfo(handler: CompletionHandler?) {
    runCatching {
        val result = suspendCancellableCoroutine<V2TIMGroupInfo?> { cont ->
            V2TIMManager.getGroupManager().getGroupsInfo(listOf(groupID), GroupInfoContinuationCallback(cont))
        }
        // A null result leaves every info state unchanged, but the conversation is still fetched.
        result?.let { info ->
            groupInfo = info
            nameState.value = info.groupName.orEmpty()
            avatarState.value = info.faceUrl.orEmpty()
            noticeState.value = info.notification.orEmpty()
            memberCountState.value = info.memberCount
            roleState.value = GroupMemberRole.parse(info.role)
            joinOptState.value = GroupJoinOption.parse(info.groupAddOpt)
            approveOptState.value = GroupJoinOption.parse(info.groupApproveOpt)
            muteState.value = info.isAllMuted
            typeState.value = GroupType.parse(info.groupType)
            // This is true only when recvOpt equals the NOT_NOTIFY value. Any other option gives
            // false.
            receiveOptState.value = info.recvOpt == ConversationReceiveOption.NOT_NOTIFY.value
        }
        // If this second call fails, the info states above stay updated while the handler still
        // gets onFailure.
        val conv = suspendCancellableCoroutine<V2TIMConversation?> { cont ->
            V2TIMManager.getConversationManager().getConversation("group_$groupID", ConversationCallback(cont))
        }
        conv?.let { pinnedState.value = it.isPinned }
        handler?.onSuccess()
    }.onFailure { e ->
        if (e !is ErrorCodeException) throw e
        handler?.onFailure(e.errorCode, e.errorMessage)
    }
}
