/*
 * Tests MessageListStore, MessageInputStore and MessageActionStore together on one C2C
 * conversation with bob, while the logged-in user is alice and V2TIMCloud sends bob's messages.
 * Sends, recalls and deletions made through the input and action stores all show up in the history
 * list created in setUp, so they are checked through list.messageListState. A coroutine collects
 * every change reason into reasons, and reason() takes the latest one that is not UNKNOWN. Most
 * steps call idle() so that main-looper callbacks run before the asserts.
 */
package io.trtc.tuikit.atomicxcore.message

import android.os.Looper
import com.tencent.imsdk.v2.V2TIMCloud
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.message.CustomMessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageActionStore
import io.trtc.tuikit.atomicxcore.api.message.MessageBody
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchDirection
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchOption
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageInputStore
import io.trtc.tuikit.atomicxcore.api.message.MessageListChangeReason
import io.trtc.tuikit.atomicxcore.api.message.MessageListStore
import io.trtc.tuikit.atomicxcore.api.message.MessageListType
import io.trtc.tuikit.atomicxcore.api.message.MessageMediaFileType
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.api.message.MessageType
import io.trtc.tuikit.atomicxcore.api.message.SystemMessageInfo
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import io.trtc.tuikit.atomicxcore.contact.Done
import io.trtc.tuikit.atomicxcore.contact.idle
import io.trtc.tuikit.atomicxcore.contact.loginAs
import io.trtc.tuikit.atomicxcore.contact.logoutAndReset
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedLooper

@RunWith(RobolectricTestRunner::class)
class MessageStoresTest {
    private lateinit var list: MessageListStore
    /** Each change reason as it is set (it falls back to UNKNOWN 100 ms later). */
    private val reasons = CopyOnWriteArrayList<MessageListChangeReason>()
    /**
     * Cancelled in tearDown so that the collector stops with its test.
     */
    private lateinit var watch: Job

    @Before
    fun setUp() {
        loginAs("alice", "bob")
        list = MessageListStore.create("c2c_bob", MessageListType.HISTORY)
        // Unconfined starts the collector at once and resumes it on whichever thread emits, so
        // each reason is recorded without waiting for a dispatcher. The CopyOnWriteArrayList lets
        // that thread and the test thread share the list.
        watch = CoroutineScope(Dispatchers.Unconfined).launch { list.messageListState.messageListChangeReason.collect { reasons += it } }
    }

    @After
    fun tearDown() {
        watch.cancel()
        logoutAndReset()
    }

    private fun messages() = list.messageListState.messageList.value
    private fun texts() = messages().map { it.messageBody?.text }
    /**
     * last with a predicate throws NoSuchElementException when no reason other than UNKNOWN has
     * been recorded yet.
     */
    private fun reason() = reasons.last { it != MessageListChangeReason.UNKNOWN }

    private fun fetch(option: MessageFetchOption = MessageFetchOption()) {
        list.fetchMessageList(option)
        idle()
    }

    /**
     * Writes the content to a new temp file that is deleted when the JVM exits; the tests later
     * compare its bytes with a downloaded copy.
     */
    private fun file(name: String, content: String) =
        File.createTempFile(name, ".bin").apply { writeText(content); deleteOnExit() }

    @Test
    fun pagesHistoryAroundAnchorsAndFollowsIncomingMessages() {
        // Sends m0 to m4 from bob. A first page of 2 returns the newest two, m3 and m4, in time
        // order.
        repeat(5) { V2TIMCloud.sendC2CTextFrom("bob", "alice", "m$it") }
        idle()
        fetch(MessageFetchOption(pageCount = 2))
        assertEquals(listOf("m3", "m4"), texts())
        assertEquals(MessageListChangeReason.FETCH_MESSAGES, reason())
        assertTrue(list.messageListState.hasMoreOlderMessage.value)

        // Two more OLDER pages bring in m1 and m2, then m0, which reaches the start of the
        // history, so hasMoreOlderMessage turns false.
        repeat(2) { list.fetchMoreMessageList(MessageFetchDirection.OLDER); idle() }
        assertEquals(listOf("m0", "m1", "m2", "m3", "m4"), texts())
        assertEquals(MessageListChangeReason.FETCH_MORE_MESSAGES, reason())
        assertFalse(list.messageListState.hasMoreOlderMessage.value)
        val end = Done()
        // The extra OLDER fetch fails with 6017. Its completion is checked without idle(), so this
        // failure is reported synchronously.
        list.fetchMoreMessageList(MessageFetchDirection.OLDER, end)
        assertEquals(6017, end.code)
        assertEquals("No more older message", end.desc)

        // A message that arrives while the list is open is appended at the end with reason
        // RECV_MESSAGE.
        val incoming = V2TIMCloud.sendC2CTextFrom("bob", "alice", "live")
        idle()
        assertEquals("live", texts().last())
        assertEquals(MessageListChangeReason.RECV_MESSAGE, reason())
        // When bob recalls it, the entry becomes a SYSTEM message with status RECALLED, holding
        // one RecallMessage with operator "BOB" and isRecalledBySelf false.
        V2TIMCloud.revokeMessageAs("bob", incoming.msgID)
        idle()
        val recalled = messages().last()
        assertEquals(MessageStatus.RECALLED, recalled.status)
        assertEquals(MessageType.SYSTEM, recalled.messageType)
        val info = recalled.messageBody?.systemMessage?.single() as SystemMessageInfo.RecallMessage
        assertEquals("BOB", info.recallMessageOperator)
        assertFalse(info.isRecalledBySelf)

        val both = Done()
        // Anchors on the third entry, m2, with BOTH and a page count of 1, which replaces the list
        // with one message on each side: m1, m2, m3.
        list.fetchMessageList(MessageFetchOption(message = messages()[2], direction = MessageFetchDirection.BOTH, pageCount = 1), both)
        // BOTH runs off the main thread: idle as its main-looper work is posted.
        repeat(1000) { if (!both.ok) { idle(); (shadowOf(Looper.getMainLooper()) as ShadowPausedLooper).poll(10) } }
        assertTrue(both.ok)
        assertEquals(listOf("m1", "m2", "m3"), texts())
        // NEWER adds only m4, one message, matching the page count of 1 used for the BOTH fetch.
        list.fetchMoreMessageList(MessageFetchDirection.NEWER)
        idle()
        assertEquals(listOf("m1", "m2", "m3", "m4"), texts())
    }

    @Test
    fun downloadsEachKindOfMediaIntoItsPathField() {
        val manager = V2TIMManager.getMessageManager()
        val image = file("img", "image-bytes")
        val sound = file("snd", "sound-bytes")
        val video = file("vid", "video-bytes")
        val doc = file("doc", "file-bytes")
        // Bob sends four media messages in the order image, sound, video, file, which become list
        // positions 0 to 3 after fetch().
        listOf(
            manager.createImageMessage(image.path),
            manager.createSoundMessage(sound.path, 3),
            manager.createVideoMessage(video.path, "mp4", 5, image.path),
            manager.createFileMessage(doc.path, "doc.txt")
        ).forEach { V2TIMCloud.sendMessageFrom("bob", "c2c_alice", it) }
        fetch()
        // Before any download, the image's original path is null.
        assertNull(messages()[0].messageBody?.originalImagePath)

        // Each case gives a list position, a media type, a getter for the path field that type
        // fills, and the source file whose bytes must match. The video snapshot and all three
        // image sizes come from the same image file.
        val cases = listOf<Triple<Int, MessageMediaFileType, Pair<(MessageBody) -> String?, File>>>(
            Triple(0, MessageMediaFileType.THUMB_IMAGE, Pair({ it.thumbImagePath }, image)),
            Triple(0, MessageMediaFileType.LARGE_IMAGE, Pair({ it.largeImagePath }, image)),
            Triple(0, MessageMediaFileType.ORIGINAL_IMAGE, Pair({ it.originalImagePath }, image)),
            Triple(1, MessageMediaFileType.SOUND, Pair({ it.soundPath }, sound)),
            Triple(2, MessageMediaFileType.VIDEO_SNAPSHOT, Pair({ it.videoSnapshotPath }, image)),
            Triple(2, MessageMediaFileType.VIDEO, Pair({ it.videoPath }, video)),
            Triple(3, MessageMediaFileType.FILE, Pair({ it.filePath }, doc))
        )
        // The entry is read again after idle() so that it shows the finished download with
        // progress 100 and its path filled in.
        for ((index, type, field) in cases) {
            val done = Done()
            list.downloadMessageResource(messages()[index], type, done)
            idle()
            assertTrue("$type", done.ok)
            val entry = messages()[index]
            assertEquals(100, entry.progress)
            val path = field.first(entry.messageBody!!)!!
            assertArrayEquals("$type", field.second.readBytes(), File(path).readBytes())
        }
        val again = Done()
        list.downloadMessageResource(messages()[3], MessageMediaFileType.FILE, again)
        assertTrue("a file already on disk completes at once", again.ok)
    }

    @Test
    fun sendsEachBuiltTypeAndShowsItInTheHistory() {
        // Fetches first so that the list is loaded and the sends below are appended to it.
        fetch()
        val image = file("img", "image").path
        val bodies = listOf(
            MessageType.TEXT to MessageBody(text = "hi"),
            MessageType.IMAGE to MessageBody(originalImagePath = image),
            MessageType.SOUND to MessageBody(soundPath = file("snd", "sound").path, soundDuration = 3),
            MessageType.FILE to MessageBody(filePath = file("doc", "file").path, fileName = "doc.txt"),
            MessageType.VIDEO to MessageBody(videoPath = file("vid", "video").path, videoType = "mp4", videoDuration = 5, videoSnapshotPath = image),
            MessageType.FACE to MessageBody(faceIndex = 2, faceName = "smile"),
            MessageType.CUSTOM to MessageBody(customMessage = CustomMessageInfo(data = "{}".toByteArray(), description = "card"))
        )
        val input = MessageInputStore.create("c2c_bob")
        // All seven sends go out before any idle(), so each entry appears at once with status
        // SENDING and the reason SEND_MESSAGE.
        val results = bodies.map { (type, body) -> Done().also { input.sendMessage(MessageInfo(messageType = type, messageBody = body), it) } }
        assertEquals(List(7) { MessageStatus.SENDING }, messages().map { it.status })
        assertEquals(MessageListChangeReason.SEND_MESSAGE, reason())

        // After idle(), every completion has succeeded and each entry is SEND_SUCCESS, in send
        // order, with its built type and fields kept.
        idle()
        assertTrue(results.all { it.ok })
        assertEquals(List(7) { MessageStatus.SEND_SUCCESS }, messages().map { it.status })
        assertEquals(bodies.map { it.first }, messages().map { it.messageType })
        assertTrue(messages().all { it.isSelf && it.receiver == "bob" })
        val received = messages().map { it.messageBody!! }
        assertEquals("hi", received[0].text)
        assertEquals(image, received[1].originalImagePath)
        assertEquals(3, received[2].soundDuration)
        assertEquals("doc.txt", received[3].fileName)
        assertEquals(5, received[4].videoDuration)
        assertEquals(2 to "smile", received[5].faceIndex to received[5].faceName)
        assertEquals("card", received[6].customMessage?.description)
    }

    @Test
    fun recallsAndDeletesMessages() {
        fetch()
        val input = MessageInputStore.create("c2c_bob")
        // Two texts, "a" and "b", sent without completions; after idle() they are entries 0 and 1.
        input.sendMessage(MessageInfo(messageType = MessageType.TEXT, messageBody = MessageBody(text = "a")))
        input.sendMessage(MessageInfo(messageType = MessageType.TEXT, messageBody = MessageBody(text = "b")))
        idle()
        val actions = MessageActionStore.create()

        val recalled = Done()
        // A recall by the logged-in user turns entry 0 into a SYSTEM RecallMessage with
        // isRecalledBySelf true.
        actions.recallMessage(messages()[0], recalled)
        idle()
        assertTrue(recalled.ok)
        assertEquals(MessageStatus.RECALLED, messages()[0].status)
        assertEquals(MessageType.SYSTEM, messages()[0].messageType)
        val info = messages()[0].messageBody?.systemMessage?.single() as SystemMessageInfo.RecallMessage
        assertTrue(info.isRecalledBySelf)

        // Deleting "b" removes it from the list with reason DELETE_MESSAGE. A fresh fetch then
        // shows that only the recalled "a" remains in the history.
        actions.deleteMessage(messages()[1])
        idle()
        assertEquals(1, messages().size)
        assertEquals(MessageListChangeReason.DELETE_MESSAGE, reason())
        list.fetchMessageList(MessageFetchOption())
        idle()
        assertEquals(listOf(MessageStatus.RECALLED), messages().map { it.status })
    }

    @Test
    fun rejectsMessagesItCannotFindOrBuildAndMarksFailedSends() {
        // A second store on the same conversation that has never fetched. fetchMoreMessageList
        // refuses with 6017, and the refusal is reported at once.
        val fresh = MessageListStore.create("c2c_bob", MessageListType.HISTORY)
        val early = Done()
        fresh.fetchMoreMessageList(MessageFetchDirection.OLDER, early)
        assertEquals(6017 to "Please call fetchMessagesInternal first", early.code to early.desc)

        // noRaw has an ID but no raw message, while noID wraps a real sent message but has no
        // msgID.
        val noRaw = MessageInfo(msgID = "x", messageType = MessageType.IMAGE)
        val noID = MessageInfo(rawMessage = V2TIMCloud.sendC2CTextFrom("bob", "alice", "hi"))
        val actions = MessageActionStore.create()
        val input = MessageInputStore.create("c2c_bob")
        // No idle() runs before the codes are read, so every call here fails synchronously. The
        // five lookups cannot find a message; the two sends cannot be converted, one with an empty
        // body and one with a video body holding only a path and a type.
        val failures = listOf(
            Done().also { list.downloadMessageResource(noRaw, MessageMediaFileType.ORIGINAL_IMAGE, it) },
            Done().also { list.downloadMessageResource(noID, MessageMediaFileType.THUMB_IMAGE, it) },
            Done().also { list.downloadMessageResource(noID, MessageMediaFileType.FILE, it) },
            Done().also { actions.deleteMessage(noID, it) },
            Done().also { actions.recallMessage(noRaw.copy(msgID = null), it) },
            Done().also { input.sendMessage(MessageInfo(messageType = MessageType.TEXT, messageBody = MessageBody()), it) },
            Done().also { input.sendMessage(MessageInfo(messageType = MessageType.VIDEO, messageBody = MessageBody(videoPath = "v", videoType = "mp4")), it) }
        )
        assertEquals(List(7) { 6017 }, failures.map { it.code })
        assertEquals(
            listOf("Message not found for operation", "Message not found for operation", "Message not found for operation",
                "Message not found for operation", "Message not found for operation",
                "Failed to convert message", "Failed to convert message"),
            failures.map { it.desc })

        // Bob creates group g1 with an empty member list. The send then completes with 10007, and
        // the entry stays in the group's list as SEND_FAIL.
        V2TIMCloud.createGroupAs("bob", "Work", "g1", "team", listOf())
        val groupList = MessageListStore.create("group_g1", MessageListType.HISTORY)
        val sent = Done()
        MessageInputStore.create("group_g1").sendMessage(MessageInfo(messageType = MessageType.TEXT, messageBody = MessageBody(text = "hi")), sent)
        idle()
        assertEquals(10007, sent.code)
        assertEquals(MessageStatus.SEND_FAIL, groupList.messageListState.messageList.value.single().status)
    }
}
