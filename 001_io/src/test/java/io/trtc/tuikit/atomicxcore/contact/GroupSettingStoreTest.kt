/*
 * Tests the group settings store against the in-process IM cloud. Before each test alice is logged
 * in and bob, carol and dave are registered, and everything is reset after it. Each test builds
 * groups directly on V2TIMCloud, creates a GroupSettingStore for one group ID, and drives it
 * through ok and attempt, which wait for the main looper. It then reads the store's state flows.
 * Some changes come from other users or from raw SDK managers, so the store is expected to follow
 * SDK events as well as its own calls, and failures are checked for both their code and an
 * unchanged state.
 */
package io.trtc.tuikit.atomicxcore.contact

import com.tencent.imsdk.v2.V2TIMCloud
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.contact.ContactListStore
import io.trtc.tuikit.atomicxcore.api.contact.GroupJoinOption
import io.trtc.tuikit.atomicxcore.api.contact.GroupMemberRole
import io.trtc.tuikit.atomicxcore.api.contact.GroupSettingStore
import io.trtc.tuikit.atomicxcore.api.contact.GroupType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GroupSettingStoreTest {
    @Before
    fun setUp() = loginAs("alice", "bob", "carol", "dave")

    @After
    fun tearDown() = logoutAndReset()

    /**
     * Gives member IDs in the order the store keeps them, and the tests compare whole lists, so
     * order matters.
     */
    private fun GroupSettingStore.memberIDs() = groupSettingState.allMembers.value.map { it.userID }

    /**
     * Throws NoSuchElementException when the ID is not in the loaded list, so a missing member
     * fails the test instead of yielding null.
     */
    private fun GroupSettingStore.member(id: String) = groupSettingState.allMembers.value.first { it.userID == id }

    private fun joinedGroupIDs(): List<String> {
        // A separate contact store reads the groups the cloud reports for alice, independently of
        // any group settings store.
        val contacts = ContactListStore.create()
        ok { contacts.fetchJoinedGroupList(it) }
        return contacts.contactListState.groupList.value.map { it.contactID }
    }

    /** A group owned by alice with bob in it. */
    private fun myGroup(): GroupSettingStore {
        // The arguments are owner, group type, group ID, name and initial members, so alice owns
        // "ag" and the loaded member list starts as alice, then bob.
        V2TIMCloud.createGroupAs("alice", "Work", "ag", "Old", listOf("bob"))
        return GroupSettingStore.create("ag").also { store -> ok { store.fetchGroupMemberList(GroupMemberRole.ALL, it) } }
    }

    @Test
    fun showsGroupProfileAndMyMembership() {
        // Carol owns the group and lists alice and bob, so the count includes the owner: 1 + 2 =
        // 3.
        V2TIMCloud.createGroupAs("carol", "Public", "g", "Club", listOf("alice", "bob"))
        val store = GroupSettingStore.create("g")
        val state = store.groupSettingState
        ok { store.fetchGroupInfo(it) }
        assertEquals("Club" to 3, state.groupName.value to state.memberCount.value)
        assertEquals(GroupType.PUBLIC to GroupMemberRole.MEMBER, state.groupType.value to state.currentUserRole.value)
        assertEquals(GroupJoinOption.AUTH to GroupJoinOption.ANY, state.joinGroupApprovalType.value to state.inviteToGroupApprovalType.value)
        assertFalse(state.isAllMuted.value || state.isPinned.value || state.isNotDisturb.value)
        // Pinning and the receive option change through the SDK managers directly, as another part
        // of the app would, and the store is expected to pick both up without a fetch.
        ok { V2TIMManager.getConversationManager().pinConversation("group_g", true, it.im()) }
        ok { V2TIMManager.getMessageManager().setGroupReceiveMessageOpt("g", 2, it.im()) }
        assertTrue(state.isPinned.value && state.isNotDisturb.value)
        // Dave joins from outside, and once the looper drains the count goes from 3 to 4 with no
        // refetch.
        V2TIMCloud.joinGroup("dave", "g")
        idle()
        assertEquals(4, state.memberCount.value)
        // The name card is set through the SDK and read back only through fetchSelfMemberInfo.
        ok { V2TIMManager.getGroupManager().setGroupMemberNameCard("g", "alice", "Al", it.im()) }
        ok { store.fetchSelfMemberInfo(it) }
        assertEquals("Al", state.selfNameCard.value)
    }

    @Test
    fun pagesMembersAndFollowsJoinsAndLeaves() {
        // The 55 extra members, plus owner carol and alice, give 57, which is more than one page:
        // the first fetch returns 50 and leaves 7 for fetchMoreGroupMemberList.
        val many = (1..55).map { "u$it" }
        many.forEach { V2TIMCloud.registerUser(it, it, null) }
        V2TIMCloud.createGroupAs("carol", "Meeting", "big", "Big", listOf("alice") + many)
        val store = GroupSettingStore.create("big")
        val state = store.groupSettingState
        ok { store.fetchGroupMemberList(GroupMemberRole.ALL, it) }
        assertEquals(50 to true, state.allMembers.value.size to state.hasMoreGroupMembers.value)
        assertEquals("carol", state.groupOwner.value?.userID)
        ok { store.fetchMoreGroupMemberList(it) }
        assertEquals(57 to false, state.memberCount.value to state.hasMoreGroupMembers.value)
        // The owner comes first, then the members in the order they were passed to the cloud.
        assertEquals(listOf("carol", "alice") + many, store.memberIDs())
        // Fetching with the OWNER role replaces the list instead of filtering on top of it, which
        // leaves only carol.
        ok { store.fetchGroupMemberList(GroupMemberRole.OWNER, it) }
        assertEquals(listOf("carol"), store.memberIDs())

        // Refetching ALL reloads only the first page of 50. u1 is on that page, so his quit shows
        // as a removal and dave's join as an addition.
        ok { store.fetchGroupMemberList(GroupMemberRole.ALL, it) }
        V2TIMCloud.joinGroup("dave", "big")
        V2TIMCloud.quitGroup("u1", "big")
        idle()
        assertTrue("dave" in store.memberIDs())
        assertFalse("u1" in store.memberIDs())
    }

    @Test
    fun adminEditsProfileAndPolicies() {
        val store = myGroup()
        val state = store.groupSettingState
        // Named arguments leave the other profile fields alone, so the avatar set here survives
        // the later name and notice update.
        ok { store.updateGroupProfile(avatar = "a.png", completion = it) }
        ok { store.updateGroupProfile(name = "New", notice = "Read me", completion = it) }
        ok { store.setGroupJoinOption(GroupJoinOption.ANY, it) }
        ok { store.setGroupInviteOption(GroupJoinOption.FORBID, it) }
        ok { store.setMuteAllMembers(true, it) }
        assertEquals(listOf("New", "Read me", "a.png"), listOf(state.groupName.value, state.notice.value, state.avatarURL.value))
        assertEquals(GroupJoinOption.ANY to GroupJoinOption.FORBID, state.joinGroupApprovalType.value to state.inviteToGroupApprovalType.value)
        assertTrue(state.isAllMuted.value)
        // A fresh store with no local state reads the group back, which shows the edits reached
        // the cloud and not only this store's flows.
        val fresh = GroupSettingStore.create("ag")
        ok { fresh.fetchGroupInfo(it) }
        val s = fresh.groupSettingState
        assertEquals(listOf("New", "Read me", "a.png", GroupJoinOption.ANY, GroupJoinOption.FORBID, true), listOf(s.groupName.value,
            s.notice.value, s.avatarURL.value, s.joinGroupApprovalType.value, s.inviteToGroupApprovalType.value, s.isAllMuted.value))
    }

    @Test
    fun setsMyNameCard() {
        val store = myGroup()
        ok { store.setSelfGroupNameCard("Ally", it) }
        assertEquals("Ally", store.groupSettingState.selfNameCard.value)
        // The new name card is written both to selfNameCard and to alice's entry in the member
        // list.
        assertEquals("Ally", store.member("alice").nameCard)
        val fresh = GroupSettingStore.create("ag")
        ok { fresh.fetchSelfMemberInfo(it) }
        assertEquals("Ally", fresh.groupSettingState.selfNameCard.value)
    }

    @Test
    fun managesMembers() {
        val store = myGroup()
        val state = store.groupSettingState
        // Added members are appended after the existing ones, and the count follows without a
        // refetch.
        ok { store.addGroupMember(listOf("carol", "dave"), it) }
        assertEquals(listOf("alice", "bob", "carol", "dave"), store.memberIDs())
        assertEquals(4, state.memberCount.value)
        ok { store.setGroupMemberRole("bob", GroupMemberRole.ADMIN, it) }
        assertEquals(GroupMemberRole.ADMIN, store.member("bob").role)
        ok { store.setGroupMemberMuteTime("carol", 600, it) }
        // Server time is read after the mute call, so muteUntil may trail it by a second; the
        // 599..600 range allows for that tick.
        val now = V2TIMManager.getInstance().serverTime
        assertTrue(store.member("carol").muteUntil in now + 599..now + 600)
        assertTrue(store.member("carol").isMuted)
        // Deletion takes member objects, not IDs, so the entry is looked up in the loaded list
        // first.
        ok { store.deleteGroupMember(listOf(store.member("dave")), it) }
        assertEquals(listOf("alice", "bob", "carol"), store.memberIDs())
        assertEquals(3, state.memberCount.value)
        // After alice hands ownership to bob, her own role drops to MEMBER. The member list is
        // refetched before the owner is checked.
        ok { store.changeGroupOwner("bob", it) }
        assertEquals(GroupMemberRole.MEMBER, state.currentUserRole.value)
        ok { store.fetchGroupMemberList(GroupMemberRole.ALL, it) }
        assertEquals("bob", state.groupOwner.value?.userID)
    }

    @Test
    fun quitsOrDismissesGroups() {
        V2TIMCloud.createGroupAs("carol", "Work", "cg", "Carol's", listOf("alice"))
        val theirs = GroupSettingStore.create("cg")
        ok { theirs.fetchGroupMemberList(GroupMemberRole.ALL, it) }
        // Alice is a plain member of carol's group, and quitting empties this store's member list.
        ok { theirs.quitGroup(it) }
        assertTrue(theirs.groupSettingState.allMembers.value.isEmpty())
        val mine = myGroup()
        // Dismissing resets the count to 0 and the owner to null. The joined-group query then
        // finds neither the quit group nor the dismissed one.
        ok { mine.dismissGroup(it) }
        assertEquals(0 to null, mine.groupSettingState.memberCount.value to mine.groupSettingState.groupOwner.value)
        assertTrue(joinedGroupIDs().isEmpty())
    }

    @Test
    fun failuresLeaveTheStateAsItWas() {
        // Each failing call ends in onFailure, so Done.ok stays false and only the code is
        // compared.
        assertEquals(10010, attempt { GroupSettingStore.create("missing").fetchGroupInfo(it) }.code)
        val store = myGroup()
        // Both members are already loaded, so there is no next page and fetchMore fails with a
        // code and message instead of succeeding with nothing.
        val noMore = attempt { store.fetchMoreGroupMemberList(it) }
        assertEquals(6017 to "No more group members", noMore.code to noMore.desc)
        // Alice owns ag, so her quit is refused and the loaded members stay as they were.
        assertEquals(10007, attempt { store.quitGroup(it) }.code)
        assertEquals(listOf("alice", "bob"), store.memberIDs())
        // Events from another group, here dave joining it, must not reach this store's member
        // list.
        V2TIMCloud.createGroupAs("carol", "Meeting", "other", "Other", listOf("alice"))
        V2TIMCloud.joinGroup("dave", "other")
        idle()
        assertEquals(listOf("alice", "bob"), store.memberIDs())
        val theirs = GroupSettingStore.create("other")
        // Alice is only a member of carol's group, so the rename is refused, and the never-fetched
        // store keeps its defaults: an empty name and no owner.
        assertEquals(10007, attempt { theirs.updateGroupProfile(name = "Mine", completion = it) }.code)
        assertEquals("", theirs.groupSettingState.groupName.value)
        assertNull(theirs.groupSettingState.groupOwner.value)
    }
}
