/*
 * Tests the one-to-one chat settings store for bob while alice is logged in, with bob already a
 * friend under the remark Bobby. It checks profile fetches, remark changes, adding to and removing
 * from the blacklist, friend deletion, and the codes returned for operations that do not apply.
 * Pin and do-not-disturb are set through the IM managers directly, and the store's flags follow
 * without a fetch.
 */
package io.trtc.tuikit.atomicxcore.contact

import com.tencent.imsdk.v2.V2TIMCloud
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import io.trtc.tuikit.atomicxcore.api.contact.C2CSettingStore
import io.trtc.tuikit.atomicxcore.api.contact.ContactListStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class C2CSettingStoreTest {
    private lateinit var store: C2CSettingStore
    private val state get() = store.c2cSettingState

    @Before
    fun setUp() {
        loginAs("alice", "bob", "carol")
        // Lets bob accept anyone, so the friend request below completes at once and bob is a
        // contact in every test.
        allowAnyone("bob")
        ok { ContactListStore.create().addFriend("bob", "Bobby", null, it) }
        store = C2CSettingStore.create("bob")
    }

    @After
    fun tearDown() = logoutAndReset()

    @Test
    fun showsProfileRemarkPinAndMuteOfTheChatPartner() {
        V2TIMCloud.setUserInfoAs("bob", V2TIMUserFullInfo().apply { faceUrl = "bob.png"; selfSignature = "hi" })
        ok { store.fetchUserInfo(it) }
        // The profile fields come from the info set just above; the remark comes from the friend
        // added in setUp.
        assertEquals(listOf("BOB", "bob.png", "hi", "Bobby"), listOf(state.nickname.value, state.avatarURL.value, state.signature.value, state.remark.value))
        assertTrue(state.isContact.value)
        val stranger = C2CSettingStore.create("carol")
        ok { stranger.fetchUserInfo(it) }
        // A non-friend has no remark and is not a contact, and unset fields read as empty strings.
        assertEquals(listOf("CAROL", "", "", false), stranger.c2cSettingState.run { listOf(nickname.value, avatarURL.value, remark.value, isContact.value) })
        ok { V2TIMManager.getConversationManager().pinConversation("c2c_bob", true, it.im()) }
        ok { V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(listOf("bob"), 2, it.im()) }
        assertTrue(state.isPinned.value)
        assertTrue(state.isNotDisturb.value)
        // Changes made to carol's conversation leave bob's pinned and do-not-disturb flags as they
        // were.
        ok { V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(listOf("carol"), 0, it.im()) }
        ok { V2TIMManager.getConversationManager().pinConversation("c2c_carol", false, it.im()) }
        assertTrue(state.isNotDisturb.value && state.isPinned.value)
    }

    @Test
    fun setsTheRemark() {
        ok { store.setUserRemark("Bob2", it) }
        assertEquals("Bob2", state.remark.value)
        // A new store for bob reads back the saved remark, so the change reached the IM side and
        // not only local state.
        val fresh = C2CSettingStore.create("bob")
        ok { fresh.fetchUserInfo(it) }
        assertEquals("Bob2", fresh.c2cSettingState.remark.value)
        val notFriend = C2CSettingStore.create("carol")
        // Setting a remark on a non-friend fails with 6017 and leaves the remark empty.
        assertEquals(6017, attempt { notFriend.setUserRemark("C", it) }.code)
        assertEquals("", notFriend.c2cSettingState.remark.value)
    }

    @Test
    fun blocksChecksAndUnblocks() {
        ok { store.addToBlacklist(it) }
        assertTrue(state.isInBlacklist.value)
        // checkBlacklistStatus lets a separate store see a block made through another store.
        val fresh = C2CSettingStore.create("bob")
        ok { fresh.checkBlacklistStatus(it) }
        assertTrue(fresh.c2cSettingState.isInBlacklist.value)
        ok { store.removeFromBlacklist(it) }
        assertFalse(state.isInBlacklist.value)
        ok { fresh.checkBlacklistStatus(it) }
        assertFalse(fresh.c2cSettingState.isInBlacklist.value)
    }

    @Test
    fun deletesTheFriend() {
        ok { store.fetchUserInfo(it) }
        ok { store.deleteFriend(it) }
        assertFalse(state.isContact.value)
        val contacts = ContactListStore.create()
        ok { contacts.fetchFriendList(it) }
        assertTrue(contacts.contactListState.friendList.value.isEmpty())
    }

    @Test
    fun perUserFailuresAreReported() {
        // Failures arrive as a code and a description: unblocking an unblocked user and deleting a
        // non-friend both give 6017 with different texts, and an unknown user gives 10010.
        val notBlocked = attempt { store.removeFromBlacklist(it) }
        assertEquals(6017 to "not in blacklist", notBlocked.code to notBlocked.desc)
        assertFalse(state.isInBlacklist.value)
        assertEquals(10010, attempt { C2CSettingStore.create("nobody").addToBlacklist(it) }.code)
        val notFriend = attempt { C2CSettingStore.create("carol").deleteFriend(it) }
        assertEquals(6017 to "not a friend", notFriend.code to notFriend.desc)
    }
}
