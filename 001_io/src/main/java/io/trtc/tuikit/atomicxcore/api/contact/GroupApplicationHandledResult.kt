/*
 * Turns the integer outcome of a handled group application into REFUSED or AGREED through a
 * value-keyed map.
 */
package io.trtc.tuikit.atomicxcore.api.contact

enum class GroupApplicationHandledResult(val value: Int) {
    REFUSED(0),
    AGREED(1);

    companion object {
        private val valueMap: Map<Int, GroupApplicationHandledResult> =
            entries.associateBy { it.value }
        @JvmStatic
        fun parse(value: Int): GroupApplicationHandledResult {
            // Any code other than 0 or 1, such as 2, yields REFUSED.
            return valueMap[value] ?: REFUSED
        }
    }
}
