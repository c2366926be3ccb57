/*
 * A set of message kinds stored as bit flags. Flags are combined with or and tested with contains,
 * and the set can travel as a Parcelable.
 */
package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MessageFilterType(val rawValue: Int) : Parcelable {

    companion object {
        @JvmField
        val All = MessageFilterType(1 shl 0)
        @JvmField
        val Image = MessageFilterType(1 shl 1)
        @JvmField
        val Video = MessageFilterType(1 shl 2)
    }

    infix fun or(other: MessageFilterType): MessageFilterType =
        MessageFilterType(this.rawValue or other.rawValue)

    /**
     * This is true when any bit is shared. For example, (Image or Video) contains Image gives 6
     * and 2 = 2, so it is true. All contains Image gives 1 and 2 = 0, so it is false.
     */
    infix fun contains(other: MessageFilterType): Boolean =
        (this.rawValue and other.rawValue) != 0
}
