/*
 * Parcelable fetch options with mutable fields, defaulting to UNKNOWN type and a count of 100.
 */
package io.trtc.tuikit.atomicxcore.api.conversation

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ConversationFetchOption(
    var type: ConversationType = ConversationType.UNKNOWN,
    var count: Int = 100
) : Parcelable
