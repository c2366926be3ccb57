/*
 * Turns integer codes for who handled a group application into enum entries through a value-keyed
 * map.
 */
package io.trtc.tuikit.atomicxcore.api.contact

enum class GroupApplicationHandledStatus(val value: Int) {
    UNHANDLED(0),
    BY_OTHER(1),
    BY_MYSELF(2);

    companion object {
        private val valueMap: Map<Int, GroupApplicationHandledStatus> =
            entries.associateBy { it.value }

        @JvmStatic
        fun parse(value: Int): GroupApplicationHandledStatus {
            // Any unknown code, such as 3, reads as UNHANDLED.
            return valueMap[value] ?: UNHANDLED
        }
    }
}
