package io.trtc.tuikit.atomicxcore.api.login

/**
 * Friend addition allow type.
 */
enum class AllowType(val value: Int) {
    /** Allow any user to add with friend */
    ALLOW_ANY(0),

    /** Need confirmation for adding friend */
    NEED_CONFIRM(1),

    /** Deny any user to add friend */
    DENY_ANY(2);

    companion object {
        private val valueMap = entries.associateBy { it.value }

        @JvmStatic
        fun parse(value: Int): AllowType {
            // Unknown codes fall back to NEED_CONFIRM rather than ALLOW_ANY or DENY_ANY, so parse
            // never throws.
            return valueMap[value] ?: NEED_CONFIRM
        }
    }
}
