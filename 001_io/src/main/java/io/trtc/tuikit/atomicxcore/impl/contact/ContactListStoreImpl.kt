/*
 * Keeps contact state (friends, blacklist, joined groups, incoming friend and group applications,
 * their unread counts, and one looked-up user and group) in writable StateFlows, and publishes
 * read-only views of them through contactListState. Each public operation builds any SDK request
 * objects it needs, then issues one IM SDK call. Most operations pass the store itself and the
 * caller's completion to a callback object, so the callback can write results back into these
 * flows; RefuseGroupApplicationCallback, for example, rewrites groupApplicationList. Listeners
 * registered in init receive SDK push events with the same store reference. The companion converts
 * SDK friend, group and application objects into the API's ContactInfo and FriendApplicationInfo
 * types.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo
import io.trtc.tuikit.atomicxcore.api.contact.ContactListState
import io.trtc.tuikit.atomicxcore.api.contact.ContactListStore
import io.trtc.tuikit.atomicxcore.api.contact.ContactType
import io.trtc.tuikit.atomicxcore.api.contact.FriendApplicationInfo
import io.trtc.tuikit.atomicxcore.api.contact.FriendApplicationType
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationInfo
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher
import io.trtc.tuikit.atomicxcore.impl.common.FeatureUsageCallback
import io.trtc.tuikit.atomicxcore.impl.common.WeakFriendshipListener
import io.trtc.tuikit.atomicxcore.impl.common.WeakGroupListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

internal class ContactListStoreImpl : ContactListStore() {

    override val contactListState: ContactListState

    /**
     * These writable flows are public JVM fields so callbacks and listeners in this package can
     * assign or update them directly. The API only ever sees them as read-only StateFlows through
     * contactListState.
     */
    @JvmField val friendList: MutableStateFlow<List<ContactInfo>>
    @JvmField val blackList: MutableStateFlow<List<ContactInfo>>
    @JvmField val joinedGroupList: MutableStateFlow<List<ContactInfo>>
    @JvmField val friendApplicationList: MutableStateFlow<List<FriendApplicationInfo>>
    @JvmField val groupApplicationList: MutableStateFlow<List<GroupApplicationInfo>>
    @JvmField val friendApplicationUnreadCount: MutableStateFlow<Int>
    @JvmField val groupApplicationUnreadCount: MutableStateFlow<Int>
    /**
     * Each of these holds one lookup result, published as addFriendInfo and joinGroupInfo. It is
     * reset to ContactInfo("") at the start of every fetchUserInfo or fetchGroupInfo call.
     */
    @JvmField val userInfo: MutableStateFlow<ContactInfo>
    @JvmField val groupInfo: MutableStateFlow<ContactInfo>

    /**
     * The store keeps its own references to the listener objects. The SDK receives the friendship
     * and group listeners only inside WeakFriendshipListener and WeakGroupListener wrappers.
     */
    @Volatile var friendListener: ContactFriendshipListener
    @Volatile var groupListener: ContactGroupListener
    @Volatile var groupApplicationUnreadListener: ContactEventListener

    /**
     * Every flow is assigned before `this` is handed to the listeners and registered with the SDK,
     * so a listener holding the store never reaches an unassigned flow field.
     */
    init {
        friendList = MutableStateFlow(emptyList())
        blackList = MutableStateFlow(emptyList())
        joinedGroupList = MutableStateFlow(emptyList())
        friendApplicationList = MutableStateFlow(emptyList())
        groupApplicationList = MutableStateFlow(emptyList())
        friendApplicationUnreadCount = MutableStateFlow(0)
        groupApplicationUnreadCount = MutableStateFlow(0)
        userInfo = MutableStateFlow(ContactInfo(""))
        groupInfo = MutableStateFlow(ContactInfo(""))

        friendListener = ContactFriendshipListener(this)
        groupListener = ContactGroupListener(this)
        groupApplicationUnreadListener = ContactEventListener(this)

        V2TIMManager.getFriendshipManager().addFriendListener(WeakFriendshipListener(friendListener))
        V2TIMManager.getInstance().addGroupListener(WeakGroupListener(groupListener))
        // This subscribes by event name, so the store hears "groupApplicationUnreadCountCleared"
        // from any publisher that uses EventDispatcher with the same string.
        EventDispatcher.subscribe("groupApplicationUnreadCountCleared", groupApplicationUnreadListener)

        // This is built last because it wraps the flows assigned above; asStateFlow gives views
        // that follow the same values but cannot be written.
        contactListState = ContactListState(
            friendList = friendList.asStateFlow(),
            blackList = blackList.asStateFlow(),
            groupList = joinedGroupList.asStateFlow(),
            friendApplicationList = friendApplicationList.asStateFlow(),
            groupApplicationList = groupApplicationList.asStateFlow(),
            friendApplicationUnreadCount = friendApplicationUnreadCount.asStateFlow(),
            groupApplicationUnreadCount = groupApplicationUnreadCount.asStateFlow(),
            addFriendInfo = userInfo.asStateFlow(),
            joinGroupInfo = groupInfo.asStateFlow()
        )
    }

    /**
     * The fetch methods do no local work before the request; they hand the store and the
     * completion to a per-request callback and return at once.
     */
    override fun fetchBlackList(completion: CompletionHandler?) {
        V2TIMManager.getFriendshipManager().getBlackList(BlacklistCallback(this, completion))
    }

    override fun fetchFriendApplicationList(completion: CompletionHandler?) {
        V2TIMManager.getFriendshipManager().getFriendApplicationList(FriendApplicationListCallback(this, completion))
    }

    override fun fetchGroupApplicationList(completion: CompletionHandler?) {
        V2TIMManager.getGroupManager().getGroupApplicationList(GroupApplicationFetchCallback(this, completion))
    }

    /**
     * Clearing unread counts here only issues the SDK read request; nothing local changes until
     * ClearUnreadCallback or ClearGroupApplicationUnreadCallback runs.
     */
    override fun clearFriendApplicationUnreadCount(completion: CompletionHandler?) {
        V2TIMManager.getFriendshipManager().setFriendApplicationRead(ClearUnreadCallback(this, completion))
    }

    override fun clearGroupApplicationUnreadCount(completion: CompletionHandler?) {
        V2TIMManager.getGroupManager().setGroupApplicationRead(ClearGroupApplicationUnreadCallback(this, completion))
    }

    /**
     * The SDK application object kept inside FriendApplicationInfo is passed back unchanged, and
     * info goes to the callback so it can match the entry to update.
     */
    override fun acceptFriendApplication(info: FriendApplicationInfo, completion: CompletionHandler?) {
        V2TIMManager.getFriendshipManager().acceptFriendApplication(info.application, 1,
            AcceptFriendCallback(this, completion, info))
    }

    override fun acceptGroupApplication(info: GroupApplicationInfo, completion: CompletionHandler?) {
        // The application's own requestMsg is passed as the SDK's message argument for both
        // accepting and refusing.
        V2TIMManager.getGroupManager().acceptGroupApplication(info.application, info.requestMsg,
            AcceptGroupCallback(this, completion, info))
    }

    override fun refuseGroupApplication(info: GroupApplicationInfo, completion: CompletionHandler?) {
        V2TIMManager.getGroupManager().refuseGroupApplication(info.application, info.requestMsg,
            RefuseGroupApplicationCallback(this, completion, info))
    }

    override fun refuseFriendApplication(info: FriendApplicationInfo, completion: CompletionHandler?) {
        V2TIMManager.getFriendshipManager().refuseFriendApplication(info.application,
            FriendApplicationRefuseCallback(this, completion, info))
    }

    override fun fetchJoinedGroupList(completion: CompletionHandler?) {
        V2TIMManager.getGroupManager().getJoinedGroupList(GroupListCallback(this, completion))
    }

    /**
     * A feature-usage report goes out before the friend list request; its result goes only to
     * FeatureUsageCallback and never reaches completion.
     */
    override fun fetchFriendList(completion: CompletionHandler?) {
        // Report feature usage to the SDK
        val report = JSONObject()
        report.put("UIComponentType", 1007L)
        report.put("UIFeatureType", 1L)
        V2TIMManager.getInstance().callExperimentalAPI("reportTUIFeatureUsage", report.toString(), FeatureUsageCallback())
        V2TIMManager.getFriendshipManager().getFriendList(FriendListCallback(this, completion))
    }

    override fun addFriend(userID: String, remark: String?, addWording: String?, completion: CompletionHandler?) {
        // Report feature usage to the SDK
        val report = JSONObject()
        report.put("UIComponentType", 1007L)
        // The report differs from the one in fetchFriendList only in UIFeatureType (2 here, 1
        // there).
        report.put("UIFeatureType", 2L)
        V2TIMManager.getInstance().callExperimentalAPI("reportTUIFeatureUsage", report.toString(), FeatureUsageCallback())
        // The request carries the caller's wording and remark, which may be null, a fixed
        // addSource of "Android", and a fixed addType.
        val application = V2TIMFriendAddApplication(userID)
        application.addWording = addWording
        application.addSource = "Android"
        application.friendRemark = remark
        application.addType = 2
        // AddFriendCallback and JoinGroupCallback receive no store reference, so these two calls
        // do not write to the store's flows through their callbacks.
        V2TIMManager.getFriendshipManager().addFriend(application, AddFriendCallback(completion))
    }

    override fun joinGroup(groupID: String, message: String?, completion: CompletionHandler?) {
        V2TIMManager.getInstance().joinGroup(groupID, message, JoinGroupCallback(completion))
    }

    override fun fetchUserInfo(userID: String, completion: CompletionHandler?) {
        // Clearing first means a result from an earlier user is not still shown while this lookup
        // is pending.
        userInfo.value = ContactInfo("")
        V2TIMManager.getInstance().getUsersInfo(listOf(userID), UserInfoCallback(this, completion, userID))
    }

    override fun fetchGroupInfo(groupID: String, completion: CompletionHandler?) {
        groupInfo.value = ContactInfo("")
        V2TIMManager.getGroupManager().getGroupsInfo(listOf(groupID), GroupInfoCallback(this, completion, groupID))
    }

    override fun createGroup(groupType: String, groupName: String, groupId: String?, faceUrl: String?, inviteUserIds: List<ContactInfo>?, completion: CompletionHandler?) {
        val info = V2TIMGroupInfo()
        info.groupType = groupType
        info.groupName = groupName
        info.groupID = groupId
        info.faceUrl = faceUrl
        // A null invite list is passed to createGroup as null. Otherwise every ContactInfo becomes
        // a member entry with the plain member role, keyed by its contactID.
        V2TIMManager.getGroupManager().createGroup(info, inviteUserIds?.map { contact ->
            val member = V2TIMCreateGroupMemberInfo()
            member.userID = contact.contactID
            member.role = V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER
            member
        }, CreateGroupCallback(this, completion))
    }

    companion object {
        @JvmStatic
        fun convertFriendInfo(source: V2TIMFriendInfo): ContactInfo = ContactInfo(
            source.userID ?: "",
            ContactType.USER,
            source.userProfile.faceUrl,
            when {
                // The title uses the first non-empty value among friend remark, nickname and
                // userID. For example, remark "" with nickname "Ann" gives "Ann", and both empty
                // gives the userID.
                !source.friendRemark.isNullOrEmpty() -> source.friendRemark
                !source.userProfile.nickName.isNullOrEmpty() -> source.userProfile.nickName
                else -> source.userID
            }
        )

        /**
         * The group fields are copied one to one with no fallback, so a null groupName stays null
         * as the title.
         */
        @JvmStatic
        fun convertGroupInfo(source: V2TIMGroupInfo): ContactInfo = ContactInfo(
            source.groupID,
            ContactType.GROUP,
            source.faceUrl,
            source.groupName
        )

        @JvmStatic
        fun toFriendApplicationInfos(
            m: ContactListStoreImpl,
            source: List<V2TIMFriendApplication>
        ): ArrayList<FriendApplicationInfo> {
            // Only applications of type COME_IN are kept; outgoing ones are dropped. For example,
            // three applications with one outgoing yield two results.
            val filtered = ArrayList<V2TIMFriendApplication>()
            for (item in source) {
                if (item.type == V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN) {
                    filtered.add(item)
                }
            }
            val filteredList: List<V2TIMFriendApplication> = filtered
            // Capacity is sized to the filtered count, so the list never grows while results are
            // added.
            val result = ArrayList<FriendApplicationInfo>(filteredList.size)
            for (item in filteredList) {
                result.add(
                    FriendApplicationInfo(
                        application = item,
                        applicationID = item.userID ?: "",
                        avatarURL = item.faceUrl,
                        title = when {
                            // The title uses the nickname when it is non-empty, otherwise the
                            // userID. applicationID falls back to "" only when userID is null.
                            !item.nickname.isNullOrEmpty() -> item.nickname
                            else -> item.userID
                        },
                        type = FriendApplicationType.parse(item.type),
                        addWording = item.addWording
                    )
                )
            }
            return result
        }
    }
}
