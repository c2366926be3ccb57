/*
 * Forwards conversation events to a weakly held listener. Once that listener is collected, the
 * next event removes this wrapper from the conversation manager instead of being delivered.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager
import java.lang.ref.WeakReference

class WeakConversationListener(target: V2TIMConversationListener) : V2TIMConversationListener() {
    private val listenerRef = WeakReference(target)
    /**
     * Removal is lazy, so a cleared wrapper stays registered until some event arrives.
     */
    private fun ref() = listenerRef.get() ?: run {
        V2TIMManager.getConversationManager().removeConversationListener(this)
        null
    }

    override fun onNewConversation(conversationList: List<V2TIMConversation>) { ref()?.onNewConversation(conversationList) }
    override fun onConversationChanged(conversationList: List<V2TIMConversation>) { ref()?.onConversationChanged(conversationList) }
    override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) { ref()?.onTotalUnreadMessageCountChanged(totalUnreadCount) }
    override fun onConversationDeleted(conversationIDList: List<String>) { ref()?.onConversationDeleted(conversationIDList) }
}
