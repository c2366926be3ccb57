package io.trtc.tuikit.atomicxcore.api.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.contact.ContactListStoreImpl

/**
 * Callers get instances from create() instead of a constructor, so the concrete implementation
 * stays hidden behind this API. Each operation takes an optional completion that defaults to null,
 * so callers may leave it out.
 */
abstract class ContactListStore {

    /**
     * Each create() call builds a new ContactListStoreImpl rather than returning a shared one.
     */
    companion object {
        /**
         * Lets Java callers write ContactListStore.create() instead of going through the Companion
         * object.
         */
        @JvmStatic
        fun create(): ContactListStore = ContactListStoreImpl()
    }

    /**
     * Exposes only read-only StateFlow properties, so observers can collect values but cannot set
     * them. Results of the fetch and handling methods are meant to be read from these flows rather
     * than returned directly.
     */
    abstract val contactListState: ContactListState

    // ========================================================================
    // List Fetching
    // ========================================================================

    /**
     * Fetch joined groups.
     */
    abstract fun fetchJoinedGroupList(completion: CompletionHandler? = null)

    /**
     * Fetch friend list.
     */
    abstract fun fetchFriendList(completion: CompletionHandler? = null)

    /**
     * Fetch blacklist.
     */
    abstract fun fetchBlackList(completion: CompletionHandler? = null)

    /**
     * Fetch friend application list.
     */
    abstract fun fetchFriendApplicationList(completion: CompletionHandler? = null)

    /**
     * Fetch group application list.
     */
    abstract fun fetchGroupApplicationList(completion: CompletionHandler? = null)

    // ========================================================================
    // User / Group Info Fetching
    // ========================================================================

    /**
     * Fetch user info by user ID.
     */
    abstract fun fetchUserInfo(userID: String, completion: CompletionHandler? = null)

    /**
     * Fetch group info by group ID.
     */
    abstract fun fetchGroupInfo(groupID: String, completion: CompletionHandler? = null)

    // ========================================================================
    // Friend Operations
    // ========================================================================

    /**
     * Send a friend application.
     * @param userID Target user ID
     * @param remark Remark/note for friend application
     * @param addWording Additional wording for friend application
     */
    abstract fun addFriend(
        userID: String,
        remark: String?,
        addWording: String?,
        completion: CompletionHandler? = null
    )

    // ========================================================================
    // Group Operations
    // ========================================================================

    /**
     * Join a group.
     * @param groupID Target group ID
     * @param message Application message
     */
    abstract fun joinGroup(
        groupID: String,
        message: String?,
        completion: CompletionHandler? = null
    )

    /**
     * Create a group.
     * @param groupType Group type
     * @param groupName Group name
     * @param groupID Group ID (optional)
     * @param avatarURL Group avatar URL (optional)
     * @param memberList Initial member list (optional)
     */
    abstract fun createGroup(
        groupType: String,
        groupName: String,
        groupID: String? = null,
        avatarURL: String? = null,
        memberList: List<ContactInfo>? = null,
        completion: CompletionHandler? = null
    )

    // ========================================================================
    // Application Handling
    // ========================================================================

    /**
     * Accept a friend application.
     */
    abstract fun acceptFriendApplication(
        info: FriendApplicationInfo,
        completion: CompletionHandler? = null
    )

    /**
     * Accept a group application.
     */
    abstract fun acceptGroupApplication(
        info: GroupApplicationInfo,
        completion: CompletionHandler? = null
    )

    /**
     * Reject a group application.
     */
    abstract fun refuseGroupApplication(
        info: GroupApplicationInfo,
        completion: CompletionHandler? = null
    )

    /**
     * Reject a friend application.
     */
    abstract fun refuseFriendApplication(
        info: FriendApplicationInfo,
        completion: CompletionHandler? = null
    )

    // ========================================================================
    // Unread Count
    // ========================================================================

    /**
     * Clear unread count for friend applications.
     */
    abstract fun clearFriendApplicationUnreadCount(completion: CompletionHandler? = null)

    /**
     * Clear unread count for group applications.
     */
    abstract fun clearGroupApplicationUnreadCount(completion: CompletionHandler? = null)
}
