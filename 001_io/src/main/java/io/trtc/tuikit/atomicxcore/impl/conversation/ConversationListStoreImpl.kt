/*
 * Mirrors the IM SDK's conversation list and total unread count in state flows, which callers read
 * through conversationListState. Each operation calls the SDK with a callback object that is given
 * the completion and usually this store. fetchMoreConversationList continues with the option saved
 * by the last fetchConversationList and with the cursor. Conversation IDs carry a group_ or c2c_
 * prefix, which is stripped for SDK calls that take a plain group or user ID.
 */
package io.trtc.tuikit.atomicxcore.impl.conversation

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupType
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationFetchOption
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationInfo
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationListState
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationListStore
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationReceiveOption
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationType
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher
import io.trtc.tuikit.atomicxcore.impl.common.ImMessageConverter
import io.trtc.tuikit.atomicxcore.impl.common.WeakConversationListener
import io.trtc.tuikit.atomicxcore.impl.common.WeakFriendshipListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps the logged-in user's conversation list. Pages are fetched with the cursor of the last
 * result; conversation and friend events from the SDK keep the list current.
 */
class ConversationListStoreImpl : ConversationListStore() {
    /**
     * Operation kinds handed to ConversationOperationCallback and checked by
     * updateConversationMute. Any value other than OPERATION_PIN is applied as a mute.
     */
    companion object {
        private const val OPERATION_PIN = 1
        private const val OPERATION_MUTE = 2

        fun toConversationInfo(conversation: V2TIMConversation): ConversationInfo {
            // Any type other than the SDK group type becomes C2C.
            val isGroup = conversation.type == V2TIMConversation.V2TIM_GROUP
            // With no last message the timestamp is 0. An unparseable receive option falls back to
            // RECEIVE, and isMarkedUnread feeds hasCustomMark.
            return ConversationInfo(
                conversationID = conversation.conversationID,
                type = if (isGroup) ConversationType.GROUP else ConversationType.C2C,
                groupType = conversation.groupType?.let { GroupType.parse(it) },
                avatarURL = conversation.faceUrl,
                title = conversation.showName,
                lastMessage = conversation.lastMessage?.let { ImMessageConverter.toMessageInfo(it) },
                draft = conversation.draftText,
                timestamp = conversation.lastMessage?.timestamp ?: 0L,
                unreadCount = conversation.unreadCount,
                isPinned = conversation.isPinned,
                orderKey = conversation.orderKey,
                receiveOption = ConversationReceiveOption.parse(conversation.recvOpt) ?: ConversationReceiveOption.RECEIVE,
                hasCustomMark = conversation.isMarkedUnread
            )
        }

        /**
         * Applies a confirmed pin or mute to the held entry. A mute change is also published, so
         * the C2C setting store of that user follows it.
         */
        @JvmStatic
        fun updateConversationMute(operationType: Int, owner: ConversationListStoreImpl, conversationID: String, enable: Boolean) {
            // Rebuilds the list, copying only the entry with this ID and keeping the others as
            // they are. If the ID is not in the list, every entry stays unchanged. For example,
            // OPERATION_MUTE with enable true sets that entry to NOT_NOTIFY, and false sets it
            // back to RECEIVE.
            owner.conversations.value = owner.conversations.value.map { conv ->
                if (conv.conversationID != conversationID) {
                    conv
                } else if (operationType == OPERATION_PIN) {
                    conv.copy(isPinned = enable)
                } else {
                    conv.copy(receiveOption = if (enable) ConversationReceiveOption.NOT_NOTIFY else ConversationReceiveOption.RECEIVE)
                }
            }
            // Only mutes are published, carrying the ID and the new flag; pins stay local.
            if (operationType == OPERATION_MUTE) {
                EventDispatcher.publish("onConversationMutedChanged", mapOf("conversationID" to conversationID, "mute" to enable))
            }
        }
    }

    /**
     * Backing flows for conversationListState, writable only inside this module.
     */
    internal val conversations = MutableStateFlow<List<ConversationInfo>>(emptyList())
    @JvmField
    internal val totalUnreadCount = MutableStateFlow(0L)
    internal val hasMore = MutableStateFlow(false)
    /**
     * Paging position for fetchMoreConversationList, 0 until something sets it; it is widened to
     * Long for the SDK.
     */
    internal var cursor: UInt = 0u
    /**
     * Option of the last fetchConversationList, or the default one before any fetch.
     */
    private var fetchOption = ConversationFetchOption()

    /**
     * Read-only views, so callers observe the list but cannot change it.
     */
    override val conversationListState = ConversationListState(
        conversationList = conversations.asStateFlow(),
        hasMoreConversation = hasMore.asStateFlow(),
        totalUnreadCount = totalUnreadCount.asStateFlow()
    )

    // The SDK holds the listeners weakly, so the store keeps them.
    private val conversationListener = ConversationListener(this)
    private val friendInfoListener = FriendInfoChangedListener(this)

    init {
        // Registered at construction; each store instance adds its own pair of listeners.
        V2TIMManager.getConversationManager().addConversationListener(WeakConversationListener(conversationListener))
        V2TIMManager.getFriendshipManager().addFriendListener(WeakFriendshipListener(friendInfoListener))
    }

    override fun fetchConversationList(option: ConversationFetchOption, completion: CompletionHandler?) {
        // Saved before the request so the next page uses the same type and count. The first page
        // always starts at 0.
        fetchOption = option
        V2TIMManager.getConversationManager().getConversationList(
            sdkType(option.type), 0, option.count, LoadConversationsCallback(completion, this)
        )
    }

    override fun fetchMoreConversationList(completion: CompletionHandler?) {
        // Continues from cursor with the saved type and count.
        V2TIMManager.getConversationManager().getConversationList(
            sdkType(fetchOption.type), cursor.toLong(), fetchOption.count, LoadMoreConversationsCallback(completion, this)
        )
    }

    override fun fetchConversationInfo(conversationID: String, completion: CompletionHandler?) {
        V2TIMManager.getConversationManager().getConversation(conversationID, GetConversationCallback(completion, this))
    }

    override fun pinConversation(conversationID: String, pin: Boolean, completion: CompletionHandler?) {
        // The callback carries the ID and the requested flag, so the held entry can follow once
        // the SDK reports the result.
        V2TIMManager.getConversationManager().pinConversation(
            conversationID, pin, ConversationOperationCallback(completion, OPERATION_PIN, this, conversationID, pin)
        )
    }

    // Muting keeps messages coming but without notification (receive option 2).
    override fun muteConversation(conversationID: String, mute: Boolean, completion: CompletionHandler?) {
        // Maps the flag to an SDK option value: true gives NOT_NOTIFY and false gives RECEIVE.
        val option = if (mute) ConversationReceiveOption.NOT_NOTIFY.value else ConversationReceiveOption.RECEIVE.value
        val callback = ConversationOperationCallback(completion, OPERATION_MUTE, this, conversationID, mute)
        // The prefix picks the SDK call. "group_g1" sets the option of group g1. Any other ID,
        // such as "c2c_u1", loses "c2c_" and is sent as a one-user list, and an ID with neither
        // prefix is sent unchanged.
        if (conversationID.startsWith("group_")) {
            V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(conversationID.removePrefix("group_"), option, callback)
        } else {
            V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(listOf(conversationID.removePrefix("c2c_")), option, callback)
        }
    }

    override fun deleteConversation(conversationID: String, completion: CompletionHandler?) {
        V2TIMManager.getConversationManager().deleteConversation(
            conversationID, DeleteConversationCallback(this, completion, conversationID)
        )
    }

    override fun setConversationDraft(conversationID: String, draft: String?, completion: CompletionHandler?) {
        // The SDK gets the draft as given, null included, while the callback gets an empty string
        // for null.
        V2TIMManager.getConversationManager().setConversationDraft(
            conversationID, draft, SetDraftCallback(this, completion, conversationID, draft ?: "")
        )
    }

    override fun markConversationUnread(conversationID: String, unread: Boolean, completion: CompletionHandler?) {
        // Setting and clearing the mark use different callbacks, but the same SDK call with the
        // flag.
        val callback = if (unread) {
            SetConversationMarkCallback(this, completion, conversationID)
        } else {
            ClearConversationMarkCallback(this, completion, conversationID)
        }
        V2TIMManager.getConversationManager().markConversationUnread(conversationID, unread, callback)
    }

    override fun clearConversationMessages(conversationID: String, completion: CompletionHandler?) {
        // Same prefix rule as muteConversation. "group_" selects the group history; anything else
        // selects the C2C history of the ID with "c2c_" removed.
        if (conversationID.startsWith("group_")) {
            V2TIMManager.getMessageManager().clearGroupHistoryMessage(
                conversationID.removePrefix("group_"), ClearHistoryCallback(conversationID, completion)
            )
        } else {
            V2TIMManager.getMessageManager().clearC2CHistoryMessage(
                conversationID.removePrefix("c2c_"), ClearHistoryCallback(conversationID, completion)
            )
        }
    }

    override fun clearConversationUnreadCount(conversationID: String, completion: CompletionHandler?) {
        V2TIMManager.getConversationManager().clearConversationUnreadCount(
            conversationID, ResetConversationMarkCallback(this, completion, conversationID)
        )
    }

    override fun getConversationTotalUnreadCount(completion: CompletionHandler?) {
        // UnreadCountCallback receives this store, which holds the totalUnreadCount flow.
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(UnreadCountCallback(completion, this))
    }

    /**
     * UNKNOWN maps to 0 instead of either SDK type constant.
     */
    private fun sdkType(type: ConversationType): Int = when (type) {
        ConversationType.C2C -> V2TIMConversation.V2TIM_C2C
        ConversationType.GROUP -> V2TIMConversation.V2TIM_GROUP
        ConversationType.UNKNOWN -> 0
    }
}
