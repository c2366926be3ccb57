/*
 * Holds a user's profile as a mutable record that Android can pass between components by writing
 * it into a Parcel.
 */
package io.trtc.tuikit.atomicxcore.api.login

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The Parcelable code is generated from the constructor properties: userID defaults to an empty
 * string and every other field defaults to null.
 */
@Parcelize
data class UserProfile(
    var userID: String = "",
    var nickname: String? = null,
    var avatarURL: String? = null,
    var selfSignature: String? = null,
    var gender: Gender? = null,
    var role: Int? = null,
    var level: Int? = null,
    var birthday: Long? = null,
    var allowType: AllowType? = null,
    var customInfo: Map<String, ByteArray>? = null
) : Parcelable
