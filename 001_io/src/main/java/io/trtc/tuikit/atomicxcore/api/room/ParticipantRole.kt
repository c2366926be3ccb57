/*
 * Lists three room roles, each mapped to a fixed integer value.
 */
package io.trtc.tuikit.atomicxcore.api.room

enum class ParticipantRole(val value: Int) {
    OWNER(0), ADMIN(1), GENERAL_USER(2)
}
