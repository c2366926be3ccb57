package io.trtc.tuikit.atomicxcore.api.live

/**
 * LiveSeatListener
 *
 * provides listener methods for seat-related device events in the live room.
 * These callbacks are triggered when the admin remotely opens or closes
 * the user's camera and microphone.
 *
 */
abstract class LiveSeatListener {
    /**
     * Every callback has an empty default body, so subclasses override only the events they need.
     */
    open fun onLocalCameraOpenedByAdmin(policy: DeviceControlPolicy) {}

    open fun onLocalCameraClosedByAdmin() {}

    open fun onLocalMicrophoneOpenedByAdmin(policy: DeviceControlPolicy) {}

    open fun onLocalMicrophoneClosedByAdmin() {}
}
