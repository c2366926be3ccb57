/*
 * Converts integer codes to LoginStatus values via a code-keyed table.
 */
package io.trtc.tuikit.atomicxcore.api.login

/**
 * Login status.
 */
enum class LoginStatus(val value: Int) {
    /** Not logged in */
    UNLOGIN(3),

    /** Logged in */
    LOGINED(1);

    companion object {
        private val valueMap = entries.associateBy { it.value }

        @JvmStatic
        fun parse(value: Int): LoginStatus {
            // Only 1 and 3 map to a status, so 2 returns UNLOGIN.
            return valueMap[value] ?: UNLOGIN
        }
    }
}
