/*
 * Applies SDK friend profile changes to the loaded group members, replacing the nickname and
 * avatar of each member whose userID appears in the change list.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendshipListener
import io.trtc.tuikit.atomicxcore.api.contact.GroupMember
import kotlinx.coroutines.flow.update

class FriendInfoListener(private val store: GroupContactStore) : V2TIMFriendshipListener() {

    override fun onFriendInfoChanged(infoList: List<V2TIMFriendInfo?>?) {
        infoList ?: return
        store.membersState.update { members ->
            members.map { member: GroupMember ->
                val info = infoList.associateBy { it?.userID }[member.userID]
                info?.let {
                    member.copy(
                        nickname = it.userProfile.nickName,
                        avatarURL = it.userProfile.faceUrl,
                    )
                } ?: member
            }
        }
    }
}
