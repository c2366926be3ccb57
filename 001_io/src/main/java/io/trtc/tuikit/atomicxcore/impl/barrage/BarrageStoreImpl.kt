/*
 * Keeps the barrage message list and send permission for one live room as state flows exposed
 * through barrageState. Outgoing text and custom messages go straight to the shared room engine,
 * with results reported through per-call callback objects. Incoming messages arrive through a
 * BarrageRoomObserver that is registered when onLiveIdChanged runs and removed in onLiveEnded, so
 * received messages are only collected between those two calls. Every received message and local
 * tip passes through appendMessage, which caps the list.
 */
package io.trtc.tuikit.atomicxcore.impl.barrage

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.barrage.Barrage
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageState
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.LiveLogger
import io.trtc.tuikit.atomicxcore.impl.live.LiveEventListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class BarrageStoreImpl(val liveId: String) : BarrageStore(), LiveEventListener {
    private val roomEngine: TUIRoomEngine = TUIRoomEngine.sharedInstance()

    val logger: LiveLogger = LoggerFactory.createLogger("BarrageStoreImpl", "file", TAG)

    /**
     * Upper bound on the list length; the constructor argument below is only the initial capacity
     * of the deque.
     */
    val maxMessageCount = 1000

    // ==================== RoomObserver ====================
    val roomObserver = BarrageRoomObserver(this)

    // ==================== StateFlow ====================
    val messageFlow = MutableStateFlow<ArrayDeque<Barrage>>(ArrayDeque(maxMessageCount))
    val allowSendFlow = MutableStateFlow<Boolean>(true)

    override val barrageState = BarrageState(
        messageList = messageFlow,
        allowSendMessage = allowSendFlow
    )

    // ==================== API 1: sendTextMessage ====================
    override fun sendTextMessage(textContent: String?, extensionInfo: Map<String, String>?, completion: CompletionHandler?) {
        val text = "API: sendTextMessage called with text=$textContent, extensionInfo=$extensionInfo"
        logger.log(0, text)

        val textMessage = TUIRoomDefine.RoomTextMessage().apply {
            this.textContent = textContent
            this.extensionInfo = extensionInfo
        }

        // Nothing is appended locally here; the list changes only through appendMessage.
        roomEngine.sendTextMessage(textMessage, TextMessageCallback(this, completion))
    }

    // ==================== API 2: sendCustomMessage ====================
    override fun sendCustomMessage(businessID: String?, data: String?, completion: CompletionHandler?) {
        val text = "API: sendCustomMessage called with businessID=$businessID, data=$data"
        logger.log(0, text)

        val customMessage = TUIRoomDefine.RoomCustomMessage().apply {
            this.businessId = businessID
            this.data = data
        }

        roomEngine.sendCustomMessage(customMessage, CustomMessageCallback(this, completion))
    }

    /**
     * Local tips join the same capped list but are never sent through the engine.
     */
    override fun appendLocalTip(message: Barrage) {
        appendMessage(message)
    }

    // ==================== LiveEventListener 生命周期 ====================
    override fun onLiveIdChanged(liveID: String) {
        val text = "API: beforeEnterRoom called with liveID=$liveID, maxMessageCount=$maxMessageCount"
        logger.log(0, text)
        roomEngine.addObserver(roomObserver)
    }

    override fun onLiveInfoChanged(liveInfo: LiveInfo) {
        val text = "API: afterEnterRoom called with liveID=${liveInfo.liveID}, allowSendMessage=${allowSendFlow.value}"
        logger.log(0, text)
    }

    override fun onLiveEnded(liveID: String) {
        val text = "API: leaveRoom called with liveID=$liveID, messageCount=${messageFlow.value.size}"
        logger.log(0, text)
        roomEngine.removeObserver(roomObserver)
    }

    // ==================== 消息追加 ====================
    fun appendMessage(message: Barrage) {
        // A new deque is built on each call because StateFlow skips values equal to the current
        // one, so mutating the held deque in place would not emit; the copy also keeps the update
        // lambda free of side effects if it is retried.
        messageFlow.update { current ->
            val next = ArrayDeque(current)
            // At the cap the oldest entry is dropped first: 1000 entries become 999, then 1000
            // again after the add.
            if (next.size >= maxMessageCount) {
                next.removeFirst()
            }
            next.add(message)
            next
        }
    }

    companion object {
        private const val TAG = "BarrageStoreImpl"
    }
}
