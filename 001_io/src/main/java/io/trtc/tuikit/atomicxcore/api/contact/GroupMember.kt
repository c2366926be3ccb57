/*
 * Holds a group member's profile and role as a Parcelable value and derives whether they are
 * muted.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import android.os.Parcelable
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.parcelize.Parcelize

@Parcelize
data class GroupMember(
    var userID: String,
    var nickname: String? = null,
    var avatarURL: String? = null,
    var nameCard: String? = null,
    var role: GroupMemberRole = GroupMemberRole.MEMBER,
    var muteUntil: Long = 0L
) : Parcelable {

    val isMuted: Boolean
        get() = if (muteUntil == 0L) {
            false
        } else {
            muteUntil > V2TIMManager.getInstance().serverTime
        }
}
