/*
 * Checks the chat, gift and like stores of one live against remote activity driven through
 * RoomCloud and LiveCloud. Each test starts a live as the logged-in user, whom the assertions
 * expect under the ID host. It then creates a store for that live ID, lets remote users act, and
 * reads the store's state flows or the strings the listeners collected. Both listeners flatten
 * each callback into a string, so an expected event order becomes a plain list compare. The lists
 * belong to the test instance, so under JUnit's one-instance-per-test rule each test starts with
 * them empty.
 */
package io.trtc.tuikit.atomicxcore.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.api.barrage.Barrage
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageType
import io.trtc.tuikit.atomicxcore.api.gift.Gift
import io.trtc.tuikit.atomicxcore.api.gift.GiftListener
import io.trtc.tuikit.atomicxcore.api.gift.GiftStore
import io.trtc.tuikit.atomicxcore.api.live.LikeListener
import io.trtc.tuikit.atomicxcore.api.live.LikeStore
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.core.LiveCloud
import standin.core.RoomCloud

@RunWith(RobolectricTestRunner::class)
class BarrageGiftLikeTest : LiveTestBase() {
    private val gifts = mutableListOf<String>()
    /**
     * Each received gift becomes liveID:giftID:coinsxcount:sender, so a rocket worth 100 coins
     * sent twice by alice reads live1:rocket:100x2:alice.
     */
    private val giftListener = object : GiftListener() {
        override fun onReceiveGift(liveID: String, gift: Gift, count: Int, sender: LiveUserInfo) {
            gifts += "$liveID:${gift.giftID}:${gift.coins}x$count:${sender.userID}"
        }
    }
    private val likes = mutableListOf<String>()
    /**
     * Each like message becomes liveID:total:sender, where total is the running count the callback
     * carries rather than the likes in that one message, so 2 likes and then 3 more show as 2 and
     * 5.
     */
    private val likeListener = object : LikeListener() {
        override fun onReceiveLikesMessage(liveID: String, totalLikesReceived: Long, sender: LiveUserInfo) {
            likes += "$liveID:$totalLikesReceived:${sender.userID}"
        }
    }

    @Test
    fun sendAndReceiveLiveChat() {
        startLive("live1")
        val store = BarrageStore.create("live1")
        RoomCloud.remoteJoin("alice", "live1")
        RoomCloud.remoteSendText("alice", "live1", "hello")
        RoomCloud.remoteSendCustom("alice", "live1", "biz", "{\"k\":1}")
        val done = Done()
        // Both local sends share one Done, so its results hold one entry per completion.
        store.sendTextMessage("hi all", mapOf("color" to "blue"), done)
        store.sendCustomMessage("biz", "x", done)
        idle()
        assertEquals(listOf("ok", "ok"), done.results)
        // Only alice's two remote messages are expected in the list; the local sends above are
        // checked through their completions alone.
        val list = store.barrageState.messageList.value
        assertEquals(listOf(BarrageType.TEXT, BarrageType.CUSTOM), list.map { it.messageType })
        assertEquals(listOf("live1", "live1"), list.map { it.liveID })
        assertEquals(listOf("alice-nick", "alice-nick"), list.map { it.sender.userName })
        assertEquals("hello", list[0].textContent)
        // A remote text sent with no extension reads back as an empty map rather than null.
        assertEquals(emptyMap<String, String>(), list[0].extensionInfo)
        assertEquals("biz" to "{\"k\":1}", list[1].businessID to list[1].data)
    }

    @Test
    fun showLocalTip() {
        startLive("live1")
        val store = BarrageStore.create("live1")
        RoomCloud.remoteJoin("alice", "live1")
        RoomCloud.remoteSendCustom("alice", "live1", "biz", "d")
        idle()
        store.appendLocalTip(Barrage(liveID = "live1", textContent = "welcome"))
        // The remote custom message has an empty textContent and the local tip an empty
        // businessID, and the tip lands after the message already received.
        assertEquals(listOf("biz" to "", "" to "welcome"),
            store.barrageState.messageList.value.map { it.businessID to it.textContent })
    }

    @Test
    fun loadGiftCatalogPerLanguage() {
        startLive("live1")
        val store = GiftStore.create("live1")
        val done = Done()
        store.refreshUsableGifts(done)
        idle()
        // Before any setLanguage call the categories come back as Popular and Luxury, with rose,
        // heart and cake in the first one.
        assertEquals(listOf("Popular", "Luxury"), store.giftState.usableGifts.value.map { it.name })
        assertEquals(listOf("rose", "heart", "cake"), store.giftState.usableGifts.value[0].giftList.map { it.giftID })
        // The new language shows on the following refresh, which reloads the category names.
        store.setLanguage("zh")
        store.refreshUsableGifts(done)
        idle()
        assertEquals(listOf("ok", "ok"), done.results)
        assertEquals("热门", store.giftState.usableGifts.value[0].name)
        // The extension info of the first gift in the second category is still present after the
        // reload.
        assertEquals(mapOf("fullScreen" to "true"), store.giftState.usableGifts.value[1].giftList[0].extensionInfo)
    }

    @Test
    fun sendGiftsAndHearOfGifts() {
        startLive("live1")
        val store = GiftStore.create("live1")
        store.addGiftListener(giftListener)
        RoomCloud.remoteJoin("alice", "live1")
        LiveCloud.remoteSendGift("alice", "live1", "rocket", 2)
        val done = Done()
        store.sendGift("heart", 3, done)
        idle()
        assertEquals(listOf("ok"), done.results)
        // The remote gift arrives first, then the host's own send reaches the listener too: heart
        // costs 5 coins and is sent 3 times.
        assertEquals(listOf("live1:rocket:100x2:alice", "live1:heart:5x3:host"), gifts)
        store.removeGiftListener(giftListener)
        LiveCloud.remoteSendGift("alice", "live1", "rose", 1)
        idle()
        // After removal the rose from alice no longer reaches the list, which stays at the two
        // earlier entries.
        assertEquals(2, gifts.size)
    }

    @Test
    fun sendLikesAndFollowTheCount() {
        startLive("live1")
        val store = LikeStore.create("live1")
        store.addLikeListener(likeListener)
        RoomCloud.remoteJoin("alice", "live1")
        LiveCloud.remoteSendLike("alice", "live1", 2)
        val done = Done()
        store.sendLike(3, done)
        idle()
        assertEquals(listOf("ok"), done.results)
        // alice's 2 likes plus the host's 3 give a total of 5.
        assertEquals(5L, store.likeState.totalLikeCount.value)
        assertEquals(listOf("live1:2:alice", "live1:5:host"), likes)
    }

    @Test
    fun checksOfChatGiftsAndLikes() {
        startLive("live1")
        // The chat keeps the newest 1000 entries
        val barrage = BarrageStore.create("live1")
        // With 1001 tips appended, tip1 is the one dropped, leaving tip2 through tip1001.
        for (i in 1..1001) barrage.appendLocalTip(Barrage(textContent = "tip$i"))
        val messages = barrage.barrageState.messageList.value
        assertEquals(1000, messages.size)
        assertEquals("tip2" to "tip1001", messages.first().textContent to messages.last().textContent)
        // A null or repeated listener is ignored
        val gift = GiftStore.create("live1")
        // The null add does nothing and the second add of the same listener registers nothing new,
        // so one gift yields one entry in gifts.
        gift.addGiftListener(null)
        gift.addGiftListener(giftListener)
        gift.addGiftListener(giftListener)
        RoomCloud.remoteJoin("alice", "live1")
        LiveCloud.remoteSendGift("alice", "live1", "rose", 1)
        // A refused gift or like is reported
        val done = Done()
        gift.sendGift("nothing", 1, done)
        LikeStore.create("live1").sendLike(0, done)
        idle()
        assertEquals(listOf("live1:rose:1x1:alice"), gifts)
        // Both refusals report INVALID_PARAMETER through the shared Done: sendGift for an unknown
        // gift ID and sendLike for a zero count.
        val invalid = TUICommonDefine.Error.INVALID_PARAMETER.value
        assertEquals(listOf("fail:$invalid:no gift nothing", "fail:$invalid:count must be positive"), done.results)
    }
}
