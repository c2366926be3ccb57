/*
 * Lists a contact's online state: online, offline, or UNKNOWN when neither is known.
 */
package io.trtc.tuikit.atomicxcore.api.contact

enum class ContactOnlineStatus {
    UNKNOWN,
    ONLINE,
    OFFLINE
}
