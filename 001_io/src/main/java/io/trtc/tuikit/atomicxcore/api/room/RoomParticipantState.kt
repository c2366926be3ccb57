/*
 * Groups the read-only StateFlow streams that describe a room's participants: the paged list and
 * its cursor, video and screen-sharing participants, pending device requests and invitations,
 * string-keyed speaking and network-quality maps, and the local participant.
 */
package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo
import kotlinx.coroutines.flow.StateFlow

data class RoomParticipantState(
    val participantList: StateFlow<List<RoomParticipant>>,
    val participantListCursor: StateFlow<String>,
    val participantListWithVideo: StateFlow<List<RoomParticipant>>,
    val participantWithScreen: StateFlow<RoomParticipant>,
    val pendingDeviceApplications: StateFlow<List<DeviceRequestInfo>>,
    val pendingDeviceInvitations: StateFlow<List<DeviceRequestInfo>>,
    val speakingUsers: StateFlow<Map<String, Int>>,
    val networkQualities: StateFlow<Map<String, NetworkInfo>>,
    val localParticipant: StateFlow<RoomParticipant>,
)
