package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

/**
 * Device request information.
 *
 */
data class DeviceRequestInfo(
    val timestamp: Long,
    val senderUserID: String,
    val senderUserName: String,
    val senderNameCard: String,
    val senderAvatarURL: String,
    val content: String,
    val device: DeviceType
)
