/*
 * Mutable record of one room participant's state; every property has a default, so
 * RoomParticipant() gives a general user with all devices off and no metadata.
 */
package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus

data class RoomParticipant(
    var roomUser: RoomUser = RoomUser(),
    var nameCard: String = "",
    var role: ParticipantRole = ParticipantRole.GENERAL_USER,
    var microphoneStatus: DeviceStatus = DeviceStatus.OFF,
    var screenShareStatus: DeviceStatus = DeviceStatus.OFF,
    var cameraStatus: DeviceStatus = DeviceStatus.OFF,
    var isMessageDisabled: Boolean = false,
    var metaData: MutableMap<String, ByteArray> = mutableMapOf()
)
