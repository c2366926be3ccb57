/*
 * Maps integer codes to group join options, with ANY as the fallback.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import kotlin.jvm.JvmStatic

enum class GroupJoinOption(val value: Int) {
    FORBID(0),
    AUTH(1),
    ANY(2);

    companion object {
        private val valueMap = entries.associateBy { it.value }

        /**
         * An unrecognised code such as 7 yields ANY, not FORBID.
         */
        @JvmStatic
        fun parse(value: Int): GroupJoinOption = valueMap[value] ?: ANY
    }
}
