/*
 * Wraps an IM advanced message listener in a weak reference and forwards each overridden callback
 * to it. When the first event arrives after the target has been collected, this wrapper
 * unregisters itself from the message manager and drops that event. The wrapper therefore does not
 * keep the target alive.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReactionChangeInfo
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import java.lang.ref.WeakReference

class WeakAdvancedMsgListener(target: V2TIMAdvancedMsgListener) : V2TIMAdvancedMsgListener() {
    private val listenerRef = WeakReference(target)
    /**
     * Returning null after removal makes the safe call in each override a no-op.
     */
    private fun ref() = listenerRef.get() ?: run {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(this)
        null
    }

    override fun onRecvNewMessage(msg: V2TIMMessage) { ref()?.onRecvNewMessage(msg) }
    override fun onRecvMessageRevoked(msgID: String?, operateUser: V2TIMUserFullInfo?, reason: String?) { ref()?.onRecvMessageRevoked(msgID, operateUser, reason) }
    override fun onRecvMessageModified(msg: V2TIMMessage) { ref()?.onRecvMessageModified(msg) }
    override fun onRecvMessageReadReceipts(receiptList: List<V2TIMMessageReceipt>) { ref()?.onRecvMessageReadReceipts(receiptList) }
    override fun onRecvMessageReactionsChanged(changedList: List<V2TIMMessageReactionChangeInfo>) { ref()?.onRecvMessageReactionsChanged(changedList) }
    override fun onRecvMessageExtensionsDeleted(msgID: String, extensionKeys: List<String>) { ref()?.onRecvMessageExtensionsDeleted(msgID, extensionKeys) }
}
