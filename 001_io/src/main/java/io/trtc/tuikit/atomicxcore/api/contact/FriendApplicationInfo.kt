/*
 * Holds one friend application as mutable parcelable fields, next to the SDK's
 * V2TIMFriendApplication object, which is visible only inside this module.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import android.os.Parcelable
import com.tencent.imsdk.v2.V2TIMFriendApplication
import kotlinx.parcelize.Parcelize

@Parcelize
data class FriendApplicationInfo(
    internal var application: V2TIMFriendApplication,
    var applicationID: String,
    var avatarURL: String? = null,
    var title: String? = null,
    var source: String? = null,
    var type: FriendApplicationType,
    var addWording: String? = null
) : Parcelable
