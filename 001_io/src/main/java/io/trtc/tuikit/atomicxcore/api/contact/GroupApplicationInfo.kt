/*
 * Carries one group application's sender, recipient, messages, handling state and type, along with
 * the underlying V2TIMGroupApplication, which stays internal to the module.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import android.os.Parcelable
import com.tencent.imsdk.v2.V2TIMGroupApplication
import kotlinx.parcelize.Parcelize

@Parcelize
data class GroupApplicationInfo(
    var applicationID: String,
    var groupID: String,
    var fromUser: String? = null,
    var fromUserNickname: String? = null,
    var fromUserAvatarURL: String? = null,
    var toUser: String? = null,
    var addTime: Long = 0,
    var requestMsg: String? = null,
    var handledMsg: String? = null,
    var handledStatus: GroupApplicationHandledStatus? = null,
    var handledResult: GroupApplicationHandledResult? = null,
    var type: GroupApplicationType,

    internal var application: V2TIMGroupApplication
) : Parcelable
