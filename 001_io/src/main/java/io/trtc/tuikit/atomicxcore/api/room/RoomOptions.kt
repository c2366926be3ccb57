/*
 * Holds mutable room settings, plus a flag enum whose entries each carry a distinct single-bit
 * value, one per setting.
 */
package io.trtc.tuikit.atomicxcore.api.room

data class RoomOptions(
    var roomName: String = "",
    var password: String = "",
    var isAllMicrophoneDisabled: Boolean = false,
    var isAllCameraDisabled: Boolean = false,
    var isAllScreenShareDisabled: Boolean = false,
    var isAllMessageDisabled: Boolean = false
) {
    /**
     * Each value is a distinct power of two from 1 to 32, so flags can be ORed into one Int
     * without overlap; for example, ROOM_NAME or PASSWORD gives 3.
     */
    enum class ModifyFlag(val value: Int) {
        ROOM_NAME(1 shl 0),
        PASSWORD(1 shl 1),
        IS_ALL_MICROPHONE_DISABLED(1 shl 2),
        IS_ALL_CAMERA_DISABLED(1 shl 3),
        IS_ALL_SCREEN_SHARE_DISABLED(1 shl 4),
        IS_ALL_MESSAGE_DISABLED(1 shl 5),
    }
}
