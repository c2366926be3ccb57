/*
 * Runs message actions through the IM SDK message manager. Delete, recall and pin first report a
 * feature-usage event through callExperimentalAPI. Delete and recall then pass the message's raw
 * SDK object to deleteMessages or revokeMessage, with a callback that carries the msgID and the
 * caller's handler. A MessageInfo that lacks msgID or rawMessage fails at once with code 6017 and
 * never reaches the SDK.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageActionStore
import io.trtc.tuikit.atomicxcore.api.message.MessageForwardType
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.impl.common.FeatureUsageCallback
import org.json.JSONObject

class MessageActionStoreImpl : MessageActionStore() {
    override fun deleteMessage(message: MessageInfo, handler: CompletionHandler?) {
        // The usage payload differs between methods only in UIFeatureType: 1 here, 2 for recall, 3
        // for pin. It is sent before validation, so a call that fails validation is still
        // reported.
        val jsonData = JSONObject().apply {
            put("UIComponentType", 1003L)
            put("UIFeatureType", 1L)
        }
        // Fire-and-forget: the result goes to FeatureUsageCallback and does not gate the delete
        // below.
        V2TIMManager.getInstance().callExperimentalAPI("reportTUIFeatureUsage", jsonData.toString(), FeatureUsageCallback())

        // Both msgID and rawMessage must be non-null. Otherwise the handler gets 6017 and the
        // method returns without touching the SDK. With a null handler the failure is dropped
        // silently.
        val rawMessage = if (message.msgID != null && message.rawMessage != null) {
            message.rawMessage
        } else {
            handler?.onFailure(6017, "Message not found for operation")
            return
        }

        // deleteMessages takes a list, so the single raw message is wrapped in a one-element list.
        V2TIMManager.getMessageManager().deleteMessages(
            listOf(rawMessage),
            MessageDeleteCallback(message.msgID, handler)
        )
    }

    override fun recallMessage(message: MessageInfo, handler: CompletionHandler?) {
        val jsonData = JSONObject().apply {
            put("UIComponentType", 1003L)
            put("UIFeatureType", 2L)
        }
        V2TIMManager.getInstance().callExperimentalAPI("reportTUIFeatureUsage", jsonData.toString(), FeatureUsageCallback())

        // Same guard as deleteMessage: without both msgID and rawMessage, recall fails with 6017
        // before any SDK call.
        val rawMessage = if (message.msgID != null && message.rawMessage != null) {
            message.rawMessage
        } else {
            handler?.onFailure(6017, "Message not found for operation")
            return
        }

        // revokeMessage takes the raw message directly. MessageRecallCallback gets the msgID
        // together with the caller's handler.
        V2TIMManager.getMessageManager().revokeMessage(
            rawMessage,
            MessageRecallCallback(message.msgID, handler)
        )
    }

    override fun pinMessage(message: MessageInfo, isPinned: Boolean, handler: CompletionHandler?) {
        val jsonData = JSONObject().apply {
            put("UIComponentType", 1003L)
            put("UIFeatureType", 3L)
        }
        V2TIMManager.getInstance().callExperimentalAPI("reportTUIFeatureUsage", jsonData.toString(), FeatureUsageCallback())

        handler?.onFailure(6017, if (isPinned) "Pin message not implemented yet" else "Unpin message not implemented yet")
    }

    override fun addEmojiMessage(
        message: MessageInfo,
        emojiID: String,
        handler: CompletionHandler?
    ) {
        handler?.onFailure(6017, "Add emoji not implemented yet")
    }

    override fun removeEmojiMessage(
        message: MessageInfo,
        emojiID: String,
        handler: CompletionHandler?
    ) {
        handler?.onFailure(6017, "Remove emoji not implemented yet")
    }

    override fun sendMessageReadReceipt(
        messageList: List<MessageInfo>,
        handler: CompletionHandler?
    ) {
        handler?.onFailure(6017, "Send read receipt not implemented yet")
    }

    override fun forwardMessages(
        messageList: List<MessageInfo>,
        forwardType: MessageForwardType,
        conversationIDList: List<String>,
        handler: CompletionHandler?
    ) {
        handler?.onFailure(6017, "Forward messages not implemented yet")
    }
}
