/*
 * Possible delivery and lifecycle states of a message.
 */
package io.trtc.tuikit.atomicxcore.api.message

enum class MessageStatus {
    INIT,
    SENDING,
    SEND_SUCCESS,
    SEND_FAIL,
    RECALLED,
    DELETED,
    LOCAL_IMPORTED,
    VIOLATION
}
