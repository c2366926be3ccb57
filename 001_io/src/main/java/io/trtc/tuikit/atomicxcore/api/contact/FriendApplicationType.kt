/*
 * Turns integer friend-application direction codes into enum entries through a lookup map built
 * once from all entries.
 */
package io.trtc.tuikit.atomicxcore.api.contact

enum class FriendApplicationType(val value: Int) {
    RECEIVED(1),
    SENT(2),
    BOTH(3);

    companion object {
        private val valueMap: Map<Int, FriendApplicationType> =
            entries.associateBy { it.value }

        @JvmStatic
        fun parse(value: Int): FriendApplicationType {
            // Any unknown code, such as 0 or 4, yields RECEIVED instead of failing.
            return valueMap[value] ?: RECEIVED
        }
    }
}
