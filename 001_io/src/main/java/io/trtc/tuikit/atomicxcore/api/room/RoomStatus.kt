/*
 * Lists the two room statuses, each carrying an integer value.
 */
package io.trtc.tuikit.atomicxcore.api.room

enum class RoomStatus(val value: Int) {
    SCHEDULED(1),
    RUNNING(2),
}
