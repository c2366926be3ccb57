package io.trtc.tuikit.atomicxcore.api.room

/**
 * Every field has a default, so RoomInfo() is a placeholder with an empty roomID, status SCHEDULED
 * and zero times. Fields are read-only, so use copy() to change one. Equality compares every
 * field, including scheduleAttendees element by element.
 */
data class RoomInfo(
    /** Unique identifier for the room */
    val roomID: String = "",

    /** Room name */
    val roomName: String = "",

    /** Room owner/host */
    val roomOwner: RoomUser = RoomUser(),

    /** Number of participants in the room */
    val participantCount: Int = 0,

    /** Room creation timestamp */
    val createTime: Long = 0,

    /** Room status */
    val roomStatus: RoomStatus = RoomStatus.SCHEDULED,

    /** Scheduled start time */
    val scheduledStartTime: Long = 0,

    /** Scheduled end time */
    val scheduledEndTime: Long = 0,

    /** Startup reminder time in seconds */
    val startReminderInSeconds: Int = 0,

    /** List of users who have reserved attendance */
    val scheduleAttendees: List<RoomUser> = emptyList(),

    /** Room password, null if none is set */
    val password: String? = null,

    /** Indicates whether all microphones are banned */
    val isAllMicrophoneDisabled: Boolean = false,

    /** Indicates whether all cameras are banned */
    val isAllCameraDisabled: Boolean = false,

    /** Indicates whether all messages are banned */
    val isAllMessageDisabled: Boolean = false,

    /** Indicates whether all screen sharing is banned */
    val isAllScreenShareDisabled: Boolean = false
)
