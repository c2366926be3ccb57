/*
 * Holds a scheduled room's settings as mutable fields defaulting to empty or zero, plus an enum of
 * bit flags matching the name, start-time and end-time fields.
 */
package io.trtc.tuikit.atomicxcore.api.room

data class ScheduleRoomOptions(
    var roomName: String = "",
    var password: String = "",
    var scheduleStartTime: Long = 0,
    var scheduleEndTime: Long = 0,
    var reminderSecondsBeforeStart: Int = 0,
    var scheduleAttendees: List<String> = emptyList(),
    var isAllMicrophoneDisabled: Boolean = false,
    var isAllCameraDisabled: Boolean = false,
    var isAllScreenShareDisabled: Boolean = false,
    var isAllMessageDisabled: Boolean = false,
) {
    /**
     * Each value other than NONE sets its own single bit, so values can be OR-ed into one mask;
     * for example, ROOM_NAME or SCHEDULE_END_TIME gives 0x5u, while NONE sets none.
     */
    enum class ModifyFlag(val value: UInt) {
        NONE(0x0u),
        ROOM_NAME(0x1u),
        SCHEDULE_START_TIME(0x2u),
        SCHEDULE_END_TIME(0x4u),
    }
}
