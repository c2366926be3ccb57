/*
 * Maps integer codes to group application kinds, falling back to JOIN_APPROVED_BY_ADMIN for
 * unknown codes.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import kotlin.jvm.JvmStatic

enum class GroupApplicationType(val value: Int) {
    JOIN_APPROVED_BY_ADMIN(0),
    INVITE_APPROVED_BY_INVITEE(1),
    INVITE_APPROVED_BY_ADMIN(2);

    companion object {
        private val valueMap = entries.associateBy { it.value }

        /**
         * For example, parse(5) finds no entry and returns JOIN_APPROVED_BY_ADMIN rather than
         * throwing.
         */
        @JvmStatic
        fun parse(value: Int): GroupApplicationType =
            valueMap[value] ?: JOIN_APPROVED_BY_ADMIN
    }
}
