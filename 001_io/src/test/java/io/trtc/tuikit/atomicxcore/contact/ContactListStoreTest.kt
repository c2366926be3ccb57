/*
 * Tests the contact list store for alice, with bob, carol and dave registered. It covers friends,
 * the blacklist, joined groups, user and group lookups, friend requests both ways, group creation
 * and joining, and join applications to a group alice owns. Each list is first loaded by a fetch
 * and then follows IM events delivered on the main looper, so later assertions check updates
 * without fetching again. The last test collects the codes and messages returned for mistaken
 * lookups and requests.
 */
package io.trtc.tuikit.atomicxcore.contact

import com.tencent.imsdk.v2.V2TIMCloud
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import io.trtc.tuikit.atomicxcore.api.contact.C2CSettingStore
import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo
import io.trtc.tuikit.atomicxcore.api.contact.ContactListStore
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationHandledResult.AGREED
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationHandledResult.REFUSED
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationHandledStatus.BY_MYSELF
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationHandledStatus.UNHANDLED
import io.trtc.tuikit.atomicxcore.api.contact.GroupMemberRole
import io.trtc.tuikit.atomicxcore.api.contact.GroupSettingStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactListStoreTest {
    private lateinit var store: ContactListStore
    private val state get() = store.contactListState

    @Before
    fun setUp() {
        loginAs("alice", "bob", "carol", "dave")
        store = ContactListStore.create()
    }

    @After
    fun tearDown() = logoutAndReset()

    /**
     * Pairs each contact id with its displayed title, the form most assertions compare.
     */
    private fun List<ContactInfo>.titles() = map { it.contactID to it.title }

    @Test
    fun loadsFriendsBlacklistAndGroupsAndFollowsChanges() {
        // Because alice accepts anyone, bob's request makes them friends at once.
        allowAnyone("alice")
        V2TIMCloud.applyFriend("bob", "alice", null)
        V2TIMCloud.createGroupAs("carol", "Work", "g1", "Team", listOf("alice"))
        ok { C2CSettingStore.create("dave").addToBlacklist(it) }
        ok { store.fetchFriendList(it) }
        ok { store.fetchBlackList(it) }
        ok { store.fetchJoinedGroupList(it) }
        assertEquals(listOf("bob" to "BOB"), state.friendList.value.titles())
        assertEquals(true, state.friendList.value[0].isContact)
        assertEquals(listOf("dave" to "DAVE"), state.blackList.value.titles())
        assertEquals(listOf("g1" to "Team"), state.groupList.value.titles())
        assertEquals(true, state.groupList.value[0].isInGroup)

        V2TIMCloud.applyFriend("carol", "alice", null)
        // Re-registering bob with a new nickname changes his title, and carol's new friendship is
        // added, both without a fetch.
        V2TIMCloud.registerUser("bob", "Bobby", null)
        idle()
        assertEquals(listOf("bob" to "Bobby", "carol" to "CAROL"), state.friendList.value.titles())
        ok { C2CSettingStore.create("carol").addToBlacklist(it) }
        ok { C2CSettingStore.create("dave").removeFromBlacklist(it) }
        assertEquals(listOf("carol" to "CAROL"), state.blackList.value.titles())
        // Blocking carol puts her on the blacklist without removing her from the friend list, and
        // unblocking dave drops him from it.
        assertEquals(2, state.friendList.value.size)
    }

    @Test
    fun looksUpAUserAndAGroup() {
        allowAnyone("bob")
        ok { store.addFriend("bob", null, null, it) }
        V2TIMCloud.createGroupAs("carol", "Public", "g2", "Club", null)
        ok { store.fetchUserInfo("bob", it) }
        // Looking up a friend fills addFriendInfo with isContact true; a stranger gets false.
        assertEquals("bob" to "BOB", state.addFriendInfo.value.let { it.contactID to it.title })
        assertEquals(true, state.addFriendInfo.value.isContact)
        ok { store.fetchUserInfo("dave", it) }
        assertEquals("dave" to false, state.addFriendInfo.value.let { it.contactID to it.isContact })
        ok { store.fetchGroupInfo("g2", it) }
        assertEquals("g2" to "Club", state.joinGroupInfo.value.let { it.contactID to it.title })
        // Looking up a group alice has not joined leaves isInGroup false.
        assertEquals(false, state.joinGroupInfo.value.isInGroup)
    }

    @Test
    fun sendsAFriendRequestThatTheOtherSideAccepts() {
        ok { store.addFriend("carol", "Caz", "hi carol", it) }
        // carol does not accept anyone, so the request stays pending and the friend list stays
        // empty until carol accepts; the remark Caz then becomes the title.
        assertTrue(state.friendList.value.isEmpty())
        V2TIMCloud.acceptFriendApplication("carol", "alice")
        idle()
        assertEquals(listOf("carol" to "Caz"), state.friendList.value.titles())
        val again = attempt { store.addFriend("carol", null, null, it) }
        // A second request to an existing friend fails with 6017 and the shown text.
        assertEquals(6017 to "already a friend", again.code to again.desc)
    }

    @Test
    fun acceptsAndRefusesIncomingFriendApplications() {
        V2TIMCloud.applyFriend("bob", "alice", "hi from bob")
        V2TIMCloud.applyFriend("carol", "alice", "hi from carol")
        ok { store.addFriend("dave", null, "outgoing", it) }
        ok { store.fetchFriendApplicationList(it) }
        val apps = state.friendApplicationList.value
        // Only incoming applications are listed; alice's own request to dave does not appear.
        assertEquals(listOf("bob" to "hi from bob", "carol" to "hi from carol"), apps.map { it.applicationID to it.addWording })
        assertEquals("BOB", apps[0].title)
        assertEquals(2, state.friendApplicationUnreadCount.value)
        ok { store.clearFriendApplicationUnreadCount(it) }
        assertEquals(0, state.friendApplicationUnreadCount.value)

        // Accepting removes the application and adds the sender as a friend; refusing removes it
        // without adding anyone.
        ok { store.acceptFriendApplication(apps[0], it) }
        assertEquals(listOf("carol"), state.friendApplicationList.value.map { it.applicationID })
        assertEquals(listOf("bob"), state.friendList.value.map { it.contactID })
        ok { store.refuseFriendApplication(apps[1], it) }
        assertTrue(state.friendApplicationList.value.isEmpty())
        assertEquals(1, state.friendList.value.size)
    }

    @Test
    fun joinsAndCreatesGroups() {
        V2TIMCloud.createGroupAs("carol", "Meeting", "m1", "Open", null)
        // Joining the Meeting-type group succeeds directly, and the new group's id is read from
        // createdGroupID.
        ok { store.joinGroup("m1", "hello", it) }
        ok { store.createGroup("Work", "Mine", null, null, listOf(ContactInfo("bob")), it) }
        val created = state.createdGroupID!!
        ok { store.fetchJoinedGroupList(it) }
        assertEquals(listOf("m1" to "Open", created to "Mine"), state.groupList.value.titles())
        val group = GroupSettingStore.create(created)
        ok { group.fetchGroupMemberList(GroupMemberRole.ALL, it) }
        // The new group holds the creator and the invited member.
        assertEquals(listOf("alice", "bob"), group.groupSettingState.allMembers.value.map { it.userID })
    }

    @Test
    fun handlesJoinApplicationsToMyGroup() {
        V2TIMCloud.createGroupAs("alice", "Public", "pg", "Pub", null)
        V2TIMCloud.applyJoinGroup("bob", "pg", "let me in")
        V2TIMCloud.applyJoinGroup("carol", "pg", "me too")
        idle()
        val apps = state.groupApplicationList.value
        // Join applications to alice's group arrive through events without a fetch, and both are
        // unhandled.
        assertEquals(listOf("bob" to "let me in", "carol" to "me too"), apps.map { it.fromUser to it.requestMsg })
        assertEquals(listOf(UNHANDLED, UNHANDLED), apps.map { it.handledStatus })
        assertEquals(2, state.groupApplicationUnreadCount.value)
        val other = ContactListStore.create()
        ok { other.fetchGroupApplicationList(it) }
        ok { store.clearGroupApplicationUnreadCount(it) }
        // Clearing the unread count on one store also zeroes it in the other store, which had
        // fetched the same list.
        assertEquals(0 to 0, state.groupApplicationUnreadCount.value to other.contactListState.groupApplicationUnreadCount.value)

        ok { store.acceptGroupApplication(apps[0], it) }
        ok { store.refuseGroupApplication(apps[1], it) }
        val handled = state.groupApplicationList.value
        // Handled applications stay in the list, marked as handled by alice and carrying their
        // results.
        assertEquals(listOf(BY_MYSELF to AGREED, BY_MYSELF to REFUSED), handled.map { it.handledStatus to it.handledResult })
        // Handling an application a second time fails and leaves the list unchanged.
        assertFalse(attempt { store.acceptGroupApplication(handled[1], it) }.ok)
        assertEquals(handled, state.groupApplicationList.value)
        val group = GroupSettingStore.create("pg")
        ok { group.fetchGroupInfo(it) }
        // Only the accepted applicant joined, so the group has two members: alice and bob.
        assertEquals(2, group.groupSettingState.memberCount.value)
    }

    @Test
    fun lookupAndRequestMistakesAreReported() {
        ok { store.fetchUserInfo("bob", it) }
        val noUser = attempt { store.fetchUserInfo("nobody", it) }
        assertEquals(6017 to "user not exist", noUser.code to noUser.desc)
        // A failed user lookup returns 6017 with the shown text and leaves addFriendInfo empty; a
        // failed group lookup returns 10010 and leaves joinGroupInfo empty.
        assertEquals("", state.addFriendInfo.value.contactID)
        assertEquals(10010, attempt { store.fetchGroupInfo("nogroup", it) }.code)
        assertEquals("", state.joinGroupInfo.value.contactID)
        // A user with this allow type and a group of type Work both refuse direct requests with
        // 10007.
        V2TIMCloud.setUserInfoAs("dave", V2TIMUserFullInfo().apply { allowType = 2 })
        assertEquals(10007, attempt { store.addFriend("dave", null, null, it) }.code)
        V2TIMCloud.createGroupAs("carol", "Work", "w1", "Closed", null)
        assertEquals(10007, attempt { store.joinGroup("w1", null, it) }.code)
    }
}
