/*
 * Converts integer codes to Gender values via a code-keyed lookup table.
 */
package io.trtc.tuikit.atomicxcore.api.login

/**
 * User gender type.
 */
enum class Gender(val value: Int) {
    /** Unknown gender */
    UNKNOWN(0),

    /** Male */
    MALE(1),

    /** Female */
    FEMALE(2);

    companion object {
        private val valueMap = entries.associateBy { it.value }

        @JvmStatic
        fun parse(value: Int):Gender {
            // Unmapped codes, such as 7, return UNKNOWN.
            return valueMap[value] ?: UNKNOWN
        }
    }
}
