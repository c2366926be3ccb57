/*
 * Tests the conversation list store against the in-process IM cloud, with alice logged in and bob,
 * carol and dave registered under upper-cased nicknames. Messages and friend changes are injected
 * on V2TIMCloud, and store calls are made with or without a Done. idle drains the main looper
 * before the state flows are read. A MessageListStore is created alongside wherever clearing
 * messages must reach another store's list.
 */
package io.trtc.tuikit.atomicxcore.conversation

import com.tencent.imsdk.v2.V2TIMCloud
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationFetchOption
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationInfo
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationListStore
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationReceiveOption
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchOption
import io.trtc.tuikit.atomicxcore.api.message.MessageListStore
import io.trtc.tuikit.atomicxcore.api.message.MessageListType
import io.trtc.tuikit.atomicxcore.contact.Done
import io.trtc.tuikit.atomicxcore.contact.idle
import io.trtc.tuikit.atomicxcore.contact.loginAs
import io.trtc.tuikit.atomicxcore.contact.logoutAndReset
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConversationListStoreTest {
    /**
     * Recreated in each setUp after login, so it never holds conversations from an earlier test.
     */
    private lateinit var store: ConversationListStore

    @Before
    fun setUp() {
        loginAs("alice", "bob", "carol", "dave")
        store = ConversationListStore.create()
    }

    @After
    fun tearDown() = logoutAndReset()

    private fun ids() = store.conversationListState.conversationList.value.map { it.conversationID }

    private fun conv(id: String): ConversationInfo =
        store.conversationListState.conversationList.value.first { it.conversationID == id }

    /**
     * Uses default options and no completion, for tests that only need the list loaded.
     */
    private fun fetchAll() {
        store.fetchConversationList(ConversationFetchOption())
        idle()
    }

    @Test
    fun fetchesPagesAndFollowsNewMessagesAndFriendNames() {
        V2TIMCloud.sendC2CTextFrom("bob", "alice", "hi")
        V2TIMCloud.sendC2CTextFrom("carol", "alice", "yo")
        val state = store.conversationListState
        val done = Done()
        // Carol's message is newer, so a page of one holds only c2c_carol and leaves bob for the
        // next page.
        store.fetchConversationList(ConversationFetchOption(count = 1), done)
        idle()
        assertTrue(done.ok)
        assertEquals(listOf("c2c_carol"), ids())
        assertEquals("yo", conv("c2c_carol").lastMessage?.messageBody?.text)
        // The title comes from the nickname registered by loginAs, which is the upper-cased ID.
        assertEquals("CAROL", conv("c2c_carol").title)
        assertTrue(state.hasMoreConversation.value)

        store.fetchMoreConversationList()
        idle()
        assertEquals(listOf("c2c_carol", "c2c_bob"), ids())
        assertFalse(state.hasMoreConversation.value)

        // Fetching one conversation by ID appends it at the end, even though dave has sent nothing
        // yet.
        store.fetchConversationInfo("c2c_dave")
        idle()
        assertEquals(listOf("c2c_carol", "c2c_bob", "c2c_dave"), ids())

        // A new message moves dave's conversation to the front and gives it one unread, without a
        // refetch.
        V2TIMCloud.sendC2CTextFrom("dave", "alice", "new")
        idle()
        assertEquals(listOf("c2c_dave", "c2c_carol", "c2c_bob"), ids())
        assertEquals(1, conv("c2c_dave").unreadCount)

        // Once bob is a friend, registering him again with a new nickname changes the title the
        // store shows.
        V2TIMCloud.applyFriend("bob", "alice", "")
        V2TIMCloud.acceptFriendApplication("alice", "bob")
        V2TIMCloud.registerUser("bob", "Bobby", null)
        idle()
        assertEquals("Bobby", conv("c2c_bob").title)
    }

    @Test
    fun pinsMutesDraftsMarksAndDeletes() {
        V2TIMCloud.sendC2CTextFrom("bob", "alice", "hi")
        V2TIMCloud.sendC2CTextFrom("carol", "alice", "yo")
        fetchAll()
        val done = Done()
        store.pinConversation("c2c_bob", true)
        store.muteConversation("c2c_bob", true)
        store.setConversationDraft("c2c_carol", "later")
        // The four changes are made back to back and read after one drain; only the last call
        // carries a Done.
        store.markConversationUnread("c2c_carol", true, done)
        idle()
        assertTrue(done.ok)
        assertTrue(conv("c2c_bob").isPinned)
        assertEquals(ConversationReceiveOption.NOT_NOTIFY, conv("c2c_bob").receiveOption)
        assertEquals("later", conv("c2c_carol").draft)
        assertTrue(conv("c2c_carol").hasCustomMark)

        store.deleteConversation("c2c_carol")
        idle()
        assertEquals(listOf("c2c_bob"), ids())
    }

    @Test
    fun clearsUnreadAndMessagesAndReadsTotalUnread() {
        V2TIMCloud.sendC2CTextFrom("bob", "alice", "1")
        V2TIMCloud.sendC2CTextFrom("bob", "alice", "2")
        V2TIMCloud.sendC2CTextFrom("carol", "alice", "3")
        fetchAll()
        // The flow is taken before the call, and the same object then shows 3 = 2 from bob + 1
        // from carol.
        val total = store.conversationListState.totalUnreadCount
        store.getConversationTotalUnreadCount()
        idle()
        assertEquals(3L, total.value)

        // A history store for bob's conversation, loaded with his two messages, is used later to
        // see whether clearing reaches it.
        val messages = MessageListStore.create("c2c_bob", MessageListType.HISTORY)
        messages.fetchMessageList(MessageFetchOption())
        idle()
        assertEquals(2, messages.messageListState.messageList.value.size)

        // Clearing bob's two unread leaves carol's one, so the total drops from 3 to 1.
        store.clearConversationUnreadCount("c2c_bob")
        idle()
        assertEquals(0, conv("c2c_bob").unreadCount)
        assertEquals(1L, total.value)

        val cleared = Done()
        // Clearing messages through the list store also empties the separate message store loaded
        // above.
        store.clearConversationMessages("c2c_bob", cleared)
        idle()
        assertTrue(cleared.ok)
        assertTrue(messages.messageListState.messageList.value.isEmpty())
    }

    @Test
    fun unknownIdsLeaveTheListAndUnmarkingAndGroupsTakeTheirOwnPaths() {
        V2TIMCloud.sendC2CTextFrom("bob", "alice", "hi")
        // A null group ID makes the cloud generate one; it is returned and used to build the
        // group_ conversation ID.
        val groupID = V2TIMCloud.createGroupAs("bob", "Work", null, "team", listOf("alice"))
        V2TIMCloud.sendGroupTextFrom("bob", groupID, "all")
        fetchAll()
        val before = store.conversationListState.conversationList.value

        val deleted = Done()
        // Unknown IDs fail with different codes for delete and draft, and neither failure changes
        // the loaded list.
        store.deleteConversation("c2c_nobody", deleted)
        val drafted = Done()
        store.setConversationDraft("c2c_nobody", "x", drafted)
        idle()
        assertFalse(deleted.ok || drafted.ok)
        assertEquals(6017, deleted.code)
        assertEquals(10010, drafted.code)
        assertEquals(before, store.conversationListState.conversationList.value)

        // Marking and then unmarking within the same drain ends with no custom mark, and the group
        // conversation can be muted like a C2C one.
        store.markConversationUnread("c2c_bob", true)
        store.markConversationUnread("c2c_bob", false)
        store.muteConversation("group_$groupID", true)
        idle()
        assertFalse(conv("c2c_bob").hasCustomMark)
        assertEquals(ConversationReceiveOption.NOT_NOTIFY, conv("group_$groupID").receiveOption)

        val messages = MessageListStore.create("group_$groupID", MessageListType.HISTORY)
        messages.fetchMessageList(MessageFetchOption())
        idle()
        assertTrue(messages.messageListState.messageList.value.isNotEmpty())
        store.clearConversationMessages("group_$groupID")
        idle()
        assertTrue(messages.messageListState.messageList.value.isEmpty())
    }
}
