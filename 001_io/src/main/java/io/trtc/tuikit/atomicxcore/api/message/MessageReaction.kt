/*
 * Parcelable, mutable reaction record in which only reactionID lacks a default, and the others
 * start empty, false or zero.
 */
package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MessageReaction(
    var reactionID: String,

    var resourcePath: String = "",

    var reactedByMyself: Boolean = false,

    var totalUserCount: UInt = 0u
) : Parcelable
