/*
 * Marks whether a contact entry is a user, a group, or UNKNOWN.
 */
package io.trtc.tuikit.atomicxcore.api.contact

enum class ContactType {
    UNKNOWN,
    USER,
    GROUP
}
