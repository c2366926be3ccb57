/*
 * Maps group type strings such as "AVChatRoom" to enum constants; valueMap is built once from each
 * constant's value, so lookups are exact-match.
 */
package io.trtc.tuikit.atomicxcore.api.contact

enum class GroupType(val value: String) {
    WORK("Work"),
    PUBLIC("Public"),
    MEETING("Meeting"),
    AVCHATROOM("AVChatRoom"),
    COMMUNITY("Community");

    companion object {
        private val valueMap = values().associateBy { it.value }

        // Unknown values fall back to WORK
        @JvmStatic
        fun parse(value: String): GroupType = valueMap[value] ?: WORK
    }

}
