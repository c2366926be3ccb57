/*
 * Retitles c2c conversations when friend info changes. Each friend's user ID is mapped to a
 * conversation ID, and only a matching entry whose title differs is copied.
 */
package io.trtc.tuikit.atomicxcore.impl.conversation

import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendshipListener
import kotlinx.coroutines.flow.update

class FriendInfoChangedListener(private val store: ConversationListStoreImpl) : V2TIMFriendshipListener() {
    override fun onFriendInfoChanged(list: List<V2TIMFriendInfo?>?) {
        if (list == null) return

        for (f in list) {
            f ?: continue
            // For user ID u1 the key is c2c_u1, which must equal conversationID exactly to match.
            val conversationID = "c2c_${f.userID}"
            // Title falls back from remark to nickname to user ID.
            val newTitle = when {
                !f.friendRemark.isNullOrEmpty() -> f.friendRemark
                !f.userProfile.nickName.isNullOrEmpty() -> f.userProfile.nickName
                else -> f.userID
            }
            // update reapplies the lambda until its compare-and-set holds, so writes from other
            // threads between the read and the set are not overwritten.
            store.conversations.update { convs ->
                convs.map { conv ->
                    if (conversationID == conv.conversationID) {
                        if (conv.title != newTitle) conv.copy(title = newTitle) else conv
                    } else conv
                }
            }
        }
    }
}
