package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcelable
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates writeToParcel and the CREATOR from the primary-constructor properties, so
 * each field listed here is written to and read back from the Parcel. Every parameter has a
 * default, so MessageInfo() yields a blank message: status INIT, type UNKNOWN, zero progress and
 * counts, no reactions, and repliedMessageCount 0u rather than null. As a data class, equals and
 * copy also include rawMessage.
 */
@Parcelize
data class MessageInfo(
    var msgID: String? = null,
    var sender: String? = null,               // 发送者 userID
    var isSelf: Boolean = false,              // 是否为自己发送
    var receiver: String? = null,             // 接收者 userID
    var groupID: String? = null,              // 群 ID
    var timestamp: Long? = null,              // 时间戳
    var status: MessageStatus = MessageStatus.INIT,  // 消息状态
    var progress: Int = 0,                    // 进度
    var needReadReceipt: Boolean = false,     // 是否需要已读回执
    var readCount: Int = 0,                   // 已读数量
    var unreadCount: Int = 0,                 // 未读数量
    var reactions: List<MessageReaction> = emptyList(), // 消息反馈
    var replyMessageInfo: ReplyMessageInfo? = null, // 回复消息内容
    var repliedMessageCount: UInt? = 0u, // 回复数量
    var quoteMessageInfo: ReplyMessageInfo? = null, // 引用消息内容
    var messageType: MessageType = MessageType.UNKNOWN,    // 消息类型
    var messageBody: MessageBody? = null,     // 消息体
    // 底层消息对象
    var rawMessage: V2TIMMessage? = null
) : Parcelable
