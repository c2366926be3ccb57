/*
 * Scripts one host session against the SDK's stores and then prints what the seat, barrage, like
 * and conversation stores hold. Each phase makes its calls and ends with settle(), so a later
 * phase acts on state that the earlier callbacks have already filled in; for example, the live is
 * created before alice joins it. The host acts through the store APIs, while alice's actions are
 * sent through RoomCloud, LiveCloud and V2TIMCloud. Nothing is read back until the final block.
 */
package io.trtc.tuikit.example

import android.content.Context
import com.tencent.imsdk.v2.V2TIMCloud
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationFetchOption
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationListStore
import io.trtc.tuikit.atomicxcore.api.live.LikeStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.TakeSeatMode
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.message.MessageBody
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageInputStore
import io.trtc.tuikit.atomicxcore.api.message.MessageType
import standin.core.LiveCloud
import standin.core.RoomCloud

/**
 * What an app does with the SDK: log in, go live as host, chat and like in the live, message a viewer,
 * then read the states the SDK keeps. The viewer "alice" is played through the stand-in clouds.
 * [settle] lets the main looper run the SDK's callbacks (on a device it runs by itself).
 */
fun runExample(context: Context, settle: () -> Unit) {
    V2TIMCloud.registerUser("host", "Host", "")
    V2TIMCloud.registerUser("alice", "Alice", "")
    LoginStore.shared.login(context, 1400000001, "host", "host-sig", null)
    settle()

    // The one liveID links the live, alice's remote actions and each per-live store below, so
    // changing it in one place alone would split them across different lives.
    val liveID = "live_demo"
    LiveListStore.shared().createLive(
        LiveInfo(liveID = liveID, liveName = "Demo live", seatMode = TakeSeatMode.FREE, seatLayoutTemplateID = 1, maxSeatCount = 4),
        null
    )
    settle()

    RoomCloud.remoteJoin("alice", liveID)
    RoomCloud.remoteTakeSeat("alice", liveID, 1)
    RoomCloud.remoteSendText("alice", liveID, "Hi host!")
    LiveCloud.remoteSendLike("alice", liveID, 2)
    // The barrage and like stores are kept in variables because their states are read at the end,
    // after the last settle.
    val barrage = BarrageStore.create(liveID)
    barrage.sendTextMessage("Welcome, everyone!", null, object : CompletionHandler {
        override fun onSuccess() = println("Barrage sent (the list holds the barrages received)")
        override fun onFailure(code: Int, desc: String) = println("Barrage failed: $code $desc")
    })
    val like = LikeStore.create(liveID)
    like.sendLike(3, null)
    settle()

    // Sends the host's text into the one-to-one conversation with alice, identified as c2c_alice.
    MessageInputStore.create("c2c_alice")
        .sendMessage(MessageInfo(messageType = MessageType.TEXT, messageBody = MessageBody(text = "Thanks for joining")))
    settle()
    V2TIMCloud.sendC2CTextFrom("alice", "host", "See you next time")
    val conversations = ConversationListStore.create()
    // The list state is filled through the fetch's callbacks, which is why a settle comes before
    // the list is read.
    conversations.fetchConversationList(ConversationFetchOption())
    settle()

    println("Seats:")
    // Seats whose user ID is empty are skipped, so only seats that someone holds are printed.
    LiveSeatStore.create(liveID).liveSeatState.seatList.value.filter { it.userInfo.userID.isNotEmpty() }
        .forEach { println("  seat ${it.index}: ${it.userInfo.userID} (${it.userInfo.userName})") }
    println("Barrage:")
    barrage.barrageState.messageList.value.forEach { println("  ${it.sender.userID}: ${it.textContent}") }
    println("Likes: ${like.likeState.totalLikeCount.value}")
    println("Conversations:")
    // lastMessage may be null, and the ?. chain then prints null instead of a text.
    conversations.conversationListState.conversationList.value
        .forEach { println("  ${it.conversationID} \"${it.title}\" unread ${it.unreadCount}: ${it.lastMessage?.messageBody?.text}") }
}
