package io.trtc.tuikit.atomicxcore.api.contact

import kotlinx.coroutines.flow.StateFlow

/**
 * Contact List State
 *
 * Holds all observable state for the contact list store:
 * blacklist, friend list, group list, friend and group application lists,
 * application unread counts, and the looked-up user and group info.
 */
data class ContactListState(
    val blackList: StateFlow<List<ContactInfo>>,
    val friendList: StateFlow<List<ContactInfo>>,
    val groupList: StateFlow<List<ContactInfo>>,
    val friendApplicationList: StateFlow<List<FriendApplicationInfo>>,
    val groupApplicationList: StateFlow<List<GroupApplicationInfo>>,
    val friendApplicationUnreadCount: StateFlow<Int>,
    val groupApplicationUnreadCount: StateFlow<Int>,
    val addFriendInfo: StateFlow<ContactInfo>,
    val joinGroupInfo: StateFlow<ContactInfo>
) {
    /**
     * Declared in the body rather than the constructor, so data-class equals, hashCode, copy and
     * toString ignore it. It stays null until code in this module assigns it.
     */
    var createdGroupID: String? = null
        @JvmName("setCreatedGroupID") internal set
}
