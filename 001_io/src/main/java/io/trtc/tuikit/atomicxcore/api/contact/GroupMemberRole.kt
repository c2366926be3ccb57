/*
 * Maps group member roles to their integer codes and back.
 */
package io.trtc.tuikit.atomicxcore.api.contact

enum class GroupMemberRole(val value: Int) {
    ALL(0),
    MEMBER(200),
    ADMIN(300),
    OWNER(400);

    companion object {
        private val valueMap = GroupMemberRole.entries.associateBy { it.value }

        /**
         * Unknown codes, such as 100, parse to MEMBER instead of failing.
         */
        @JvmStatic
        fun parse(value: Int): GroupMemberRole =
            valueMap[value] ?: MEMBER
    }
}
