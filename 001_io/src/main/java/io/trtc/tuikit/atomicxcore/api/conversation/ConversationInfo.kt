/*
 * A Parcelable data class holding one conversation's identity, type, display details, last
 * message, draft, unread count, pin and ordering state, and receive option; all fields are
 * mutable, and every field except the ID has a default.
 */
package io.trtc.tuikit.atomicxcore.api.conversation

import android.os.Parcelable
import io.trtc.tuikit.atomicxcore.api.contact.GroupType
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import kotlinx.parcelize.Parcelize

@Parcelize
data class ConversationInfo(
    var conversationID: String,
    var type: ConversationType? = null,
    var groupType: GroupType? = null,
    var avatarURL: String? = null,
    var title: String? = null,
    var lastMessage: MessageInfo? = null,
    var draft: String? = null,
    var timestamp: Long = 0L,
    var unreadCount: Int = 0,
    var isPinned: Boolean = false,
    var orderKey: Long = 0L,
    var receiveOption: ConversationReceiveOption = ConversationReceiveOption.RECEIVE,
    var hasCustomMark: Boolean = false
) : Parcelable
