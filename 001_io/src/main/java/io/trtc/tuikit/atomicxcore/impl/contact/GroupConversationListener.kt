/*
 * Watches conversation changes for the single group held by GroupContactStore, matched by the
 * "group_" + groupID conversation ID, and copies its pinned flag and no-notify receive option into
 * the store.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationReceiveOption

internal class GroupConversationListener(
    private val store: GroupContactStore
) : V2TIMConversationListener() {

    override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>) {
        // Batches that do not include this group's conversation are ignored.
        val conversation = conversationList.firstOrNull { c ->
            c.conversationID == "group_${store.groupID}"
        } ?: return
        store.pinnedState.value = conversation.isPinned
        // Receive option 2: messages are received without notification
        store.receiveOptState.value = conversation.recvOpt == ConversationReceiveOption.NOT_NOTIFY.value
    }
}
