/*
 * Mirrors SDK conversation changes for the store user's one-to-one conversation into the settings
 * store's pinned and mute flags.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationReceiveOption

class ConversationListener(private val store: C2CSettingStoreImpl) : V2TIMConversationListener() {

    override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>) {
        // Batches without this user's conversation are ignored, and the store is left untouched.
        val conversation = conversationList.find { it.conversationID == "c2c_${store.userID}" } ?: return
        store.pinnedState.value = conversation.isPinned
        store.muteState.value = conversation.recvOpt == ConversationReceiveOption.NOT_NOTIFY.value
    }
}
