/*
 * Keeps the store's message list in step with incoming SDK message events while the store shows a
 * HISTORY list, and every handler returns at once for any other list type. Each change goes
 * through MutableStateFlow.update, which builds a new list from the current one, so entries are
 * replaced or appended rather than edited in place. New messages are appended only for the current
 * conversation. Recalls and edits rewrite the entry with the same msgID, and receipt, reaction and
 * extension events only reassign a copy of the list.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReactionChangeInfo
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageBody
import io.trtc.tuikit.atomicxcore.api.message.MessageListChangeReason
import io.trtc.tuikit.atomicxcore.api.message.MessageListType
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.api.message.MessageType
import io.trtc.tuikit.atomicxcore.impl.common.ImMessageConverter
import kotlinx.coroutines.flow.update

internal class HistoryMessageListener(
    private val store: MessageListStoreImpl,
) : V2TIMAdvancedMsgListener() {

    override fun onRecvNewMessage(msg: V2TIMMessage) {
        if (store.messageListType != MessageListType.HISTORY) return
        val convId = store.conversationID
        // Both IDs must match. For "c2c_u1" the message needs userID "u1" and a null groupID, and
        // for "group_g1" it needs groupID "g1" and a null userID.
        val isCurrentConv = msg.userID == convId.takeIf { it.startsWith("c2c_") }?.replaceFirst("c2c_", "") &&
            msg.groupID == convId.takeIf { it.startsWith("group_") }?.replaceFirst("group_", "")
        if (isCurrentConv) {
            // The message is appended at the end with no check for an existing entry with the same
            // msgID.
            store.messageList.update { list -> list + ImMessageConverter.toMessageInfo(msg) }
            store.notifyChangeReason(MessageListChangeReason.RECV_MESSAGE)
        }
    }

    override fun onRecvMessageRevoked(msgID: String?, operateUser: V2TIMUserFullInfo?, reason: String?) {
        super.onRecvMessageRevoked(msgID, operateUser, reason)
        if (store.messageListType != MessageListType.HISTORY) return
        // Only an entry with a matching msgID that is not yet RECALLED changes: it becomes a
        // SYSTEM message whose body holds the recall notice, so a repeated revoke event leaves it
        // as it is.
        store.messageList.update { list ->
            list.map { info ->
                if (info.msgID == msgID && info.status != MessageStatus.RECALLED) {
                    val v2Msg = info.rawMessage!!
                    info.copy(
                        status = MessageStatus.RECALLED,
                        messageType = MessageType.SYSTEM,
                        messageBody = MessageBody(
                            systemMessage = listOf(ImMessageConverter.toRecallMessage(v2Msg, operateUser, reason))
                        )
                    )
                } else {
                    info
                }
            }
        }
    }

    override fun onRecvMessageModified(msg: V2TIMMessage) {
        if (store.messageListType != MessageListType.HISTORY) return
        // The matching entry is rebuilt from the new SDK message, and if no msgID matches, the
        // list keeps the same entries.
        store.messageList.update { list ->
            list.map { info ->
                if (info.msgID == msg.msgID) ImMessageConverter.toMessageInfo(msg) else info
            }
        }
    }

    override fun onRecvMessageReadReceipts(receiptList: MutableList<V2TIMMessageReceipt>) {
        if (store.messageListType != MessageListType.HISTORY) return
        val receiptMsgIDs = receiptList.mapNotNull { it.msgID }.toSet()
        // Receipts without a msgID are dropped, and if none remain the list is not touched.
        if (receiptMsgIDs.isEmpty()) return
        // Replaces the list with a copy of itself
        store.messageList.update { list -> ArrayList(list) }
    }

    override fun onRecvMessageReactionsChanged(changedList: MutableList<V2TIMMessageReactionChangeInfo>) {
        if (store.messageListType != MessageListType.HISTORY) return
        val changedMsgIDs = changedList.mapNotNull { it.messageID }.toSet()
        if (changedMsgIDs.isEmpty()) return
        // Replaces the list with a copy of itself
        store.messageList.update { list -> ArrayList(list) }
    }

    override fun onRecvMessageExtensionsDeleted(msgID: String, extensionKeys: MutableList<String>) {
        if (store.messageListType != MessageListType.HISTORY) return
        store.messageList.update { list -> ArrayList(list) }
    }
}
