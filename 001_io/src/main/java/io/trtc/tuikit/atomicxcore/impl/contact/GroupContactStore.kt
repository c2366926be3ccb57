/*
 * Mirrors the settings and members of one group in state flows and changes them through the IM
 * SDK. Each public operation launches a coroutine on a main-dispatcher scope and hands a helper
 * object this store and the completion. The suspend members turn the SDK's callback calls into
 * suspending calls. Callers read the state only through the read-only views in groupSettingState.
 * The group, conversation and friend listeners are registered while the store is constructed.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupJoinOption
import io.trtc.tuikit.atomicxcore.api.contact.GroupMember
import io.trtc.tuikit.atomicxcore.api.contact.GroupMemberRole
import io.trtc.tuikit.atomicxcore.api.contact.GroupSettingState
import io.trtc.tuikit.atomicxcore.api.contact.GroupSettingStore
import io.trtc.tuikit.atomicxcore.api.contact.GroupType
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import io.trtc.tuikit.atomicxcore.impl.common.WeakConversationListener
import io.trtc.tuikit.atomicxcore.impl.common.WeakFriendshipListener
import io.trtc.tuikit.atomicxcore.impl.common.WeakGroupListener
import io.trtc.tuikit.atomicxcore.impl.contact.fetchGroupInfo as loadGroupInfoAndConversation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Settings of one group. Each operation runs its helper on the main thread; the suspend members
 * below make the SDK calls and throw ErrorCodeException on failure.
 */
class GroupContactStore(groupID: String) : GroupSettingStore(groupID) {

    /**
     * Overrides the base's groupID with the constructor argument.
     */
    override val groupID: String = groupID

    /**
     * Everything the operations launch runs on the main dispatcher, so state updates after an SDK
     * call happen on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Defaults until the first fetch are a work group, empty strings, nothing muted or pinned, no
     * owner, no members, the MEMBER role, a count of 0, ANY for both approval options and no
     * further page.
     */
    val typeState = MutableStateFlow(GroupType.WORK)
    val nameState = MutableStateFlow("")
    val avatarState = MutableStateFlow("")
    val noticeState = MutableStateFlow("")
    val receiveOptState = MutableStateFlow(false)
    val muteState = MutableStateFlow(false)
    val pinnedState = MutableStateFlow(false)
    val ownerState = MutableStateFlow<GroupMember?>(null)
    val membersState = MutableStateFlow<List<GroupMember>>(emptyList())
    val roleState = MutableStateFlow(GroupMemberRole.MEMBER)
    val nameCardState = MutableStateFlow("")
    val memberCountState = MutableStateFlow(0)
    val joinOptState = MutableStateFlow(GroupJoinOption.ANY)
    val approveOptState = MutableStateFlow(GroupJoinOption.ANY)
    val hasMoreState = MutableStateFlow(false)

    @JvmField
    var groupInfo: V2TIMGroupInfo? = null
    /**
     * Member-list paging cursor, starting at 0.
     */
    var nextSeq: Long = 0L
    /**
     * Member role filter, starting at ALL.
     */
    var memberRole: GroupMemberRole = GroupMemberRole.ALL

    /**
     * asStateFlow gives out read-only views of the flows above, so callers can observe the state
     * but only this store writes it.
     */
    override val groupSettingState = GroupSettingState(
        groupType = typeState.asStateFlow(),
        groupName = nameState.asStateFlow(),
        avatarURL = avatarState.asStateFlow(),
        notice = noticeState.asStateFlow(),
        isNotDisturb = receiveOptState.asStateFlow(),
        isAllMuted = muteState.asStateFlow(),
        isPinned = pinnedState.asStateFlow(),
        groupOwner = ownerState.asStateFlow(),
        allMembers = membersState.asStateFlow(),
        currentUserRole = roleState.asStateFlow(),
        selfNameCard = nameCardState.asStateFlow(),
        memberCount = memberCountState.asStateFlow(),
        joinGroupApprovalType = joinOptState.asStateFlow(),
        inviteToGroupApprovalType = approveOptState.asStateFlow(),
        hasMoreGroupMembers = hasMoreState.asStateFlow()
    )

    // The SDK holds only weak wrappers; these fields keep the listeners alive with the store.
    private val memberListener = GroupMemberListener(this)
    private val conversationListener = GroupConversationListener(this)
    private val friendListener = FriendInfoListener(this)

    /**
     * Runs at construction and adds one set of listeners for each store instance.
     */
    init {
        V2TIMManager.getInstance().addGroupListener(WeakGroupListener(memberListener))
        V2TIMManager.getConversationManager().addConversationListener(WeakConversationListener(conversationListener))
        V2TIMManager.getFriendshipManager().addFriendListener(WeakFriendshipListener(friendListener))
    }

    /**
     * The package-level fetchGroupInfo is imported under another name, so this call does not
     * resolve to the override itself.
     */
    override fun fetchGroupInfo(completion: CompletionHandler?) {
        scope.launch { loadGroupInfoAndConversation(completion) }
    }

    override fun fetchSelfMemberInfo(completion: CompletionHandler?) {
        scope.launch { FetchGroupMemberNameCard(this@GroupContactStore, completion)() }
    }

    override fun fetchGroupMemberList(role: GroupMemberRole, completion: CompletionHandler?) {
        scope.launch { fetchMembers(role, completion) }
    }

    override fun fetchMoreGroupMemberList(completion: CompletionHandler?) {
        scope.launch { GroupMemberLoadMore(this@GroupContactStore, completion)() }
    }

    override fun updateGroupProfile(name: String?, notice: String?, avatar: String?, completion: CompletionHandler?) {
        scope.launch { SetFriendInfoCoroutine(this@GroupContactStore, name, notice, avatar, completion).execute() }
    }

    override fun setGroupJoinOption(option: GroupJoinOption, completion: CompletionHandler?) {
        scope.launch { JoinGroupLambda(this@GroupContactStore, option, completion)() }
    }

    /**
     * Done inline. The flow changes only after the SDK call returns without throwing. A failure
     * leaves approveOptState as it was and passes the code and message to the completion.
     */
    override fun setGroupInviteOption(option: GroupJoinOption, completion: CompletionHandler?) {
        scope.launch {
            try {
                setGroupInfo { groupApproveOpt = option.value }
                approveOptState.value = option
                completion?.onSuccess()
            } catch (e: ErrorCodeException) {
                completion?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    override fun setMuteAllMembers(value: Boolean, completion: CompletionHandler?) {
        scope.launch { SetStateFlagCoroutine(this@GroupContactStore, value, completion).execute() }
    }

    override fun setSelfGroupNameCard(nameCard: String?, completion: CompletionHandler?) {
        // A null name card becomes an empty string, so null is sent as a cleared card.
        scope.launch { UpdateSelfNameCardCoroutine(this@GroupContactStore, nameCard.orEmpty(), completion).execute() }
    }

    override fun addGroupMember(userIDList: List<String>, completion: CompletionHandler?) {
        scope.launch { addMembers(userIDList, completion) }
    }

    override fun deleteGroupMember(groupMembers: List<GroupMember>, completion: CompletionHandler?) {
        // Only the user IDs are passed on; the rest of each GroupMember is not used.
        scope.launch { GroupListLoadCoroutine(this@GroupContactStore, groupMembers.map { it.userID }, completion).load() }
    }

    override fun changeGroupOwner(newOwnerID: String, completion: CompletionHandler?) {
        scope.launch { GroupInfoLoadCoroutine(this@GroupContactStore, newOwnerID, completion).load() }
    }

    override fun setGroupMemberRole(userID: String, role: GroupMemberRole, completion: CompletionHandler?) {
        scope.launch { SetGroupMemberRoleCoroutine(this@GroupContactStore, userID, role, completion).execute() }
    }

    override fun setGroupMemberMuteTime(userID: String, time: Long, completion: CompletionHandler?) {
        scope.launch { StringLongCallLambda(this@GroupContactStore, userID, time, completion)() }
    }

    override fun dismissGroup(completion: CompletionHandler?) {
        scope.launch { GroupDeletedHandler(this@GroupContactStore, completion)() }
    }

    override fun quitGroup(completion: CompletionHandler?) {
        scope.launch { markAsDeleted(completion) }
    }

    /**
     * Empty string when no user is logged in.
     */
    fun selfUserID(): String = LoginStore.shared.loginState.loginUserInfo.value?.userID ?: ""

    /** Listener events carry plain member infos: those count as members who are not muted. */
    fun toGroupMember(info: V2TIMGroupMemberInfo): GroupMember {
        // With the safe cast, a plain info yields null. That member gets role MEMBER and muteUntil
        // 0, while a full info supplies its parsed role and its mute end.
        val full = info as? V2TIMGroupMemberFullInfo
        return GroupMember(
            userID = info.userID,
            nickname = info.nickName,
            avatarURL = info.faceUrl,
            nameCard = info.nameCard,
            role = full?.let { GroupMemberRole.parse(it.role) } ?: GroupMemberRole.MEMBER,
            muteUntil = full?.muteUntil ?: 0L
        )
    }

    /** Reloads the group profile after a change of members or of the group. */
    fun refresh() = fetchGroupInfo(null)

    /** One page from nextSeq; MemberInfoCallback stores the cursor of the next one. */
    suspend fun fetchMembers(role: GroupMemberRole, nextSeq: Long): List<GroupMember> =
        suspendCancellableCoroutine {
            // Sends the role's SDK value as the filter and resumes through MemberInfoCallback,
            // which gets this store and the continuation.
            V2TIMManager.getGroupManager().getGroupMemberList(groupID, role.value, nextSeq, MemberInfoCallback(this, it))
        }

    suspend fun addMembers(userIDs: List<String>) =
        call { V2TIMManager.getGroupManager().inviteUserToGroup(groupID, userIDs, it) }

    /** Removes these members (deleteGroupMember). */
    suspend fun loadGroupList(userIDs: List<String>) =
        call { V2TIMManager.getGroupManager().kickGroupMember(groupID, userIDs, "", it) }

    /** Hands the group over to userID (changeGroupOwner). */
    suspend fun loadGroupInfo(userID: String) =
        call { V2TIMManager.getGroupManager().transferGroupOwner(groupID, userID, it) }

    /** Sets the non-null fields; GroupInfoUpdateCallback applies them to the state on success. */
    suspend fun setFriendInfo(name: String?, notice: String?, avatar: String?) {
        // A fresh info carries the group ID plus only the fields set below, so a null argument
        // leaves that field unset. For example, passing just a name sets only groupName.
        val info = V2TIMGroupInfo()
        info.groupID = groupID
        name?.let { info.groupName = it }
        notice?.let { info.notification = it }
        avatar?.let { info.faceUrl = it }
        // Suspends until GroupInfoUpdateCallback resumes the continuation.
        suspendCancellableCoroutine<Unit> {
            V2TIMManager.getGroupManager().setGroupInfo(info, GroupInfoUpdateCallback(name, this, info, notice, avatar, it))
        }
    }

    /** Sets the join option. */
    suspend fun joinGroup(option: GroupJoinOption) = setGroupInfo { groupAddOpt = option.value }

    /** Mutes or unmutes all members. */
    suspend fun setStateFlag(enabled: Boolean) = setGroupInfo { isAllMuted = enabled }

    /** Mutes userID for duration seconds (0 unmutes). */
    suspend fun blockUser(userID: String, duration: Long) =
        call { V2TIMManager.getGroupManager().muteGroupMember(groupID, userID, duration.toInt(), it) }

    /**
     * Sends the role's SDK value; the member flows are not touched here.
     */
    suspend fun setGroupMemberRole(userID: String, role: GroupMemberRole) =
        call { V2TIMManager.getGroupManager().setGroupMemberRole(groupID, userID, role.value, it) }

    /**
     * Targets the logged-in user through selfUserID().
     */
    suspend fun updateSelfNameCard(nameCard: String) =
        call { V2TIMManager.getGroupManager().setGroupMemberNameCard(groupID, selfUserID(), nameCard, it) }

    /** Dismisses the group, then clears the member state. */
    suspend fun clearState() {
        // call throws on failure, so the member state is cleared only after the dismissal
        // succeeded.
        call { V2TIMManager.getInstance().dismissGroup(groupID, it) }
        clearMembers()
    }

    /** Quits the group, then clears the member state. */
    suspend fun removeGroupState() {
        // Same order as clearState: the quit must succeed before the member state is cleared.
        call { V2TIMManager.getInstance().quitGroup(groupID, it) }
        clearMembers()
    }

    /**
     * Resets only the member-related flows. Name, notice, avatar and the other settings keep their
     * last values.
     */
    private fun clearMembers() {
        membersState.value = emptyList()
        ownerState.value = null
        memberCountState.value = 0
        hasMoreState.value = false
    }

    /**
     * Builds an info holding just the group ID, lets the lambda set one field, and sends it. For
     * example, setStateFlag(true) sends isAllMuted = true and nothing else.
     */
    private suspend fun setGroupInfo(change: V2TIMGroupInfo.() -> Unit) = call {
        val info = V2TIMGroupInfo()
        info.groupID = groupID
        info.change()
        V2TIMManager.getGroupManager().setGroupInfo(info, it)
    }

    /**
     * Turns a callback-style SDK call into a suspending one. The request receives a
     * ContinuationVoidCallback wrapping the waiting coroutine's continuation.
     */
    private suspend fun call(request: (V2TIMCallback) -> Unit) =
        suspendCancellableCoroutine<Unit> { request(ContinuationVoidCallback(it)) }
}
