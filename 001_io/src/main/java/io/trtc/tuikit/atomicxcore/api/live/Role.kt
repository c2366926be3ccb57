/*
 * User roles, each mapped to integer code 0, 1 or 2.
 */
package io.trtc.tuikit.atomicxcore.api.live

enum class Role(val value: Int) {
    OWNER(0),
    ADMIN(1),
    GENERAL_USER(2),
}
