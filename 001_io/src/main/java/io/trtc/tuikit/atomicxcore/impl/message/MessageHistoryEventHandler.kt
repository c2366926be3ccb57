/*
 * Applies message events, which arrive by name with a map payload through onKeyValue, to the
 * message list held by a MessageListStoreImpl. Every branch does nothing unless the store's list
 * type is HISTORY, and the send and clear branches also need the event's conversationID to equal
 * the store's. Each change replaces the list with a new filtered, mapped or extended copy. The
 * send-begin, delete and clear branches then report a change reason to the store. Events with a
 * missing key or a value of the wrong type are dropped without effect.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageListChangeReason
import io.trtc.tuikit.atomicxcore.api.message.MessageListType
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.api.message.MessageType
import io.trtc.tuikit.atomicxcore.impl.common.ImMessageConverter
import io.trtc.tuikit.atomicxcore.impl.common.KeyValueListener
import kotlinx.coroutines.flow.update

class MessageHistoryEventHandler(
    @JvmField val store: MessageListStoreImpl
) : KeyValueListener {

    override fun onKeyValue(name: String, data: Any) {
        // A payload that is not a map gives null params, and each branch then returns at its own
        // params check.
        val params = data as? Map<*, *>
        when (name) {
            "onMessageSendBegin" -> {
                if (store.messageListType != MessageListType.HISTORY) return
                params ?: return
                val conversationID = params["conversationID"] as? String ?: return
                val messageInfo = params["message"] as? MessageInfo ?: return
                if (conversationID != store.conversationID) return
                // A resent message is removed first so it is appended again at the end
                if (messageInfo.status != MessageStatus.INIT) {
                    store.messageList.update { list ->
                        list.filter { it.msgID != messageInfo.msgID }
                    }
                }
                // Appending puts the message last; for example, resending m1 in the list [m1, m2]
                // gives [m2, m1].
                store.messageList.update { list -> list + messageInfo }
                store.notifyChangeReason(MessageListChangeReason.SEND_MESSAGE)
            }

            "onMessageSendProgress" -> {
                if (store.messageListType != MessageListType.HISTORY) return
                params ?: return
                val conversationID = params["conversationID"] as? String ?: return
                val messageID = params["messageID"] as? String ?: return
                val progress = params["progress"] as? Int ?: return
                if (conversationID != store.conversationID) return
                // Only the entry whose msgID matches gets the new progress, and no change reason
                // is reported.
                store.messageList.update { list ->
                    list.map { msg ->
                        if (msg.msgID == messageID) msg.copy(progress = progress) else msg
                    }
                }
            }

            "onMessageSendSuccess" -> {
                if (store.messageListType != MessageListType.HISTORY) return
                params ?: return
                val conversationID = params["conversationID"] as? String ?: return
                val messageID = params["messageID"] as? String ?: return
                if (conversationID != store.conversationID) return
                store.messageList.update { list ->
                    list.map { msg ->
                        val rawMessage = msg.rawMessage
                        // An entry with no rawMessage keeps all its old fields, including its
                        // status.
                        if (msg.msgID == messageID && rawMessage != null) {
                            // The whole entry is replaced by a fresh conversion of its raw
                            // message, so its status and other fields come from that conversion.
                            ImMessageConverter.toMessageInfo(rawMessage)
                        } else {
                            msg
                        }
                    }
                }
            }

            "onMessageSendFailed" -> {
                if (store.messageListType != MessageListType.HISTORY) return
                params ?: return
                val conversationID = params["conversationID"] as? String ?: return
                val messageID = params["messageID"] as? String ?: return
                if (conversationID != store.conversationID) return
                // Only the status changes, and progress and other fields keep their last values.
                store.messageList.update { list ->
                    list.map { msg ->
                        if (msg.msgID == messageID) msg.copy(status = MessageStatus.SEND_FAIL) else msg
                    }
                }
            }

            "onMessageRecalled" -> {
                if (store.messageListType != MessageListType.HISTORY) return
                params ?: return
                // Recall events are matched by messageID alone, with no conversation check.
                val messageID = params["messageID"] as? String ?: return
                // Entries that are already RECALLED are left unchanged, so a repeated recall event
                // does not rebuild the body.
                store.messageList.update { list ->
                    list.map { msg ->
                        if (msg.msgID == messageID && msg.status != MessageStatus.RECALLED) {
                            // The system message list is null when the message has no rawMessage.
                            val recallInfoList = msg.rawMessage?.let {
                                listOf(ImMessageConverter.toRecallMessage(it, null, null))
                            }
                            // The entry keeps its msgID and its position but becomes a SYSTEM
                            // message whose body holds the recall notice, or null when there is no
                            // rawMessage.
                            msg.copy(
                                status = MessageStatus.RECALLED,
                                messageType = MessageType.SYSTEM,
                                messageBody = MessageBody(systemMessage = recallInfoList)
                            )
                        } else msg
                    }
                }
            }

            "onMessageDeleted" -> {
                if (store.messageListType != MessageListType.HISTORY) return
                params ?: return
                // Delete events are also matched by messageID alone, with no conversation check.
                val messageID = params["messageID"] as? String ?: return
                store.messageList.update { list ->
                    list.filter { it.msgID != messageID }
                }
                // DELETE_MESSAGE is reported even when no entry matched.
                store.notifyChangeReason(MessageListChangeReason.DELETE_MESSAGE)
            }

            "onConversationHistoryMessageCleared" -> {
                if (store.messageListType != MessageListType.HISTORY) return
                params ?: return
                // The value is not cast to String, so it passes only if it equals the store's
                // conversationID.
                val conversationID = params["conversationID"] ?: return
                if (conversationID != store.conversationID) return
                // The list is set directly rather than through update, because the new value does
                // not depend on the old one.
                store.messageList.value = emptyList()
                store.notifyChangeReason(MessageListChangeReason.DELETE_MESSAGE)
            }

            "onChatHistoryMessageCleared" -> {
                if (store.messageListType != MessageListType.HISTORY) return
                params ?: return
                val conversationID = params["conversationID"] ?: return
                if (conversationID != store.conversationID) return
                // This branch is handled exactly like onConversationHistoryMessageCleared and is
                // also reported as DELETE_MESSAGE.
                store.messageList.value = emptyList()
                store.notifyChangeReason(MessageListChangeReason.DELETE_MESSAGE)
            }
        }
    }
}
