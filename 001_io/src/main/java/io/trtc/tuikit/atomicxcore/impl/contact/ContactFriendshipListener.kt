/*
 * Keeps ContactListStoreImpl's friend-application list, friend list and black list in step with
 * SDK friendship events. Each callback reads the store's current value, builds a new list and
 * assigns it back, so observers see a replaced list rather than an in-place change. A null event
 * list leaves the store untouched.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendshipListener
import kotlinx.coroutines.flow.update

internal class ContactFriendshipListener(
    private val store: ContactListStoreImpl
) : V2TIMFriendshipListener() {

    override fun onFriendApplicationListAdded(applicationList: MutableList<V2TIMFriendApplication>?) {
        applicationList?.let {
            val unReadList = ContactListStoreImpl.toFriendApplicationInfos(store, it)
            val currentList = store.friendApplicationList.value.toMutableList()
            unReadList.forEach { newApp ->
                val index = currentList.indexOfFirst { it.applicationID == newApp.applicationID }
                if (index != -1) {
                    currentList[index] = newApp
                } else {
                    currentList.add(newApp)
                }
            }
            store.friendApplicationList.value = currentList
            // The unread count becomes the size of the whole merged list, not the number of new
            // entries: two existing entries plus three incoming, with one matching ID, gives four.
            store.friendApplicationUnreadCount.value = store.friendApplicationList.value.size
        }
    }

    override fun onFriendApplicationListDeleted(userIDList: MutableList<String>?) {
        userIDList?.let {
            // Entries are matched by applicationID against the given IDs, and the unread count is
            // then reset to the number remaining.
            val currentList = store.friendApplicationList.value.filter {
                !userIDList.contains(it.applicationID)
            }
            store.friendApplicationList.value = currentList
            store.friendApplicationUnreadCount.value = store.friendApplicationList.value.size
        }
    }

    override fun onFriendApplicationListRead() {
        store.friendApplicationUnreadCount.value = 0
    }

    override fun onFriendInfoChanged(infoList: MutableList<V2TIMFriendInfo?>?) {
        // Only entries already present in friendList are replaced. Users in infoList with no
        // matching contactID are ignored.
        store.friendList.update { currentBlackList ->
            currentBlackList.map { blackInfo ->
                val friendInfo = infoList?.find { it?.userID == blackInfo.contactID }
                if (friendInfo != null) {
                    // A matched entry is rebuilt from the new SDK data and marked as a contact.
                    ContactListStoreImpl.convertFriendInfo(friendInfo).apply { isContact = true }
                } else {
                    blackInfo
                }
            }
        }
    }

    override fun onFriendListAdded(infoList: MutableList<V2TIMFriendInfo>?) {
        infoList?.let {
            val allFriends = it.map { friendInfo ->
                ContactListStoreImpl.convertFriendInfo(friendInfo)
            }
            allFriends.forEach { newFriend ->
                if (!store.friendList.value.any { it.contactID == newFriend.contactID }) {
                    store.friendList.value = store.friendList.value + newFriend
                }
            }
        }
    }

    override fun onFriendListDeleted(userIDList: MutableList<String>?) {
        userIDList?.let {
            store.friendList.value = store.friendList.value.filterNot { contact ->
                userIDList.contains(contact.contactID)
            }
        }
    }

    override fun onBlackListAdd(infoList: MutableList<V2TIMFriendInfo>?) {
        infoList?.let {
            val allBlackLists = it.map { blackInfo ->
                ContactListStoreImpl.convertFriendInfo(blackInfo)
            }
            // Uses the same add-if-absent rule as onFriendListAdded, applied to blackList and
            // keyed by contactID.
            allBlackLists.forEach { newFriend ->
                if (!store.blackList.value.any { it.contactID == newFriend.contactID }) {
                    store.blackList.value = store.blackList.value + newFriend
                }
            }
        }
    }

    override fun onBlackListDeleted(userIDList: MutableList<String>?) {
        userIDList?.let {
            store.blackList.value = store.blackList.value.filterNot { contact ->
                userIDList.contains(contact.contactID)
            }
        }
    }
}
