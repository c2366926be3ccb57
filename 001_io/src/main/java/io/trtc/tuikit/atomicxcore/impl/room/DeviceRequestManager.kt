package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.Request
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.DeviceRequestInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Holds per-user device requests, one per device type, next to the pending flows that callers
 * observe.
 */
internal class DeviceRequestManager(
    val pendingApplications: MutableStateFlow<List<DeviceRequestInfo>>,
    val pendingInvitations: MutableStateFlow<List<DeviceRequestInfo>>,
) {
    val cachedRequests = mutableMapOf<DeviceType, Request>()
    val applicationsByUser = mutableMapOf<String, UserDeviceRequests>()
    val invitationsByUser = mutableMapOf<String, UserDeviceRequests>()
    val requestsByUser = mutableMapOf<String, UserDeviceRequests>()

    fun recordRequest(device: DeviceType, request: Request) {
        val userId = request.userId
        // A user with no entry starts from an empty map. A new request for the same device
        // replaces the earlier one.
        val existing = applicationsByUser[userId] ?: UserDeviceRequests(userId, emptyMap())
        val deviceRequests = existing.deviceRequests.toMutableMap()
        deviceRequests[device] = request
        applicationsByUser[userId] = UserDeviceRequests(existing.userId, deviceRequests)
        // The pending list is appended without a duplicate check. A repeated request from one user
        // appears twice here but once in the map.
        pendingApplications.update { it + RoomConverters.toDeviceRequestInfo(request) }
    }

    fun removeApplication(device: DeviceType, userID: String) {
        val existing = applicationsByUser[userID] ?: return
        val deviceRequests = existing.deviceRequests.toMutableMap()
        deviceRequests.remove(device)
        val newRequests = UserDeviceRequests(existing.userId, deviceRequests)
        // Users with no device requests left are removed, so the map never holds empty entries.
        if (deviceRequests.isEmpty()) {
            applicationsByUser.remove(userID)
        } else {
            applicationsByUser[userID] = newRequests
        }
        // The pending list is filtered by sender, not by device. Removing a camera application
        // also drops that user's microphone entries from the list.
        pendingApplications.value = pendingApplications.value.filter { it.senderUserID != userID }
    }

    fun removeInvitation(device: DeviceType, userID: String) {
        val existing = invitationsByUser[userID] ?: return
        val deviceRequests = existing.deviceRequests.toMutableMap()
        deviceRequests.remove(device)
        val newInvitations = UserDeviceRequests(existing.userId, deviceRequests)
        if (deviceRequests.isEmpty()) {
            invitationsByUser.remove(userID)
        } else {
            invitationsByUser[userID] = newInvitations
        }
        // Filtered by sender as well, so every pending invitation from this user leaves the list.
        pendingInvitations.value = pendingInvitations.value.filter { it.senderUserID != userID }
    }

    fun getInvitation(device: DeviceType, userID: String): Request? {
        // Returns null when the user or the device has no invitation.
        return invitationsByUser[userID]?.deviceRequests?.get(device)
    }

    fun removeRequest(device: DeviceType, userID: String) {
        // This map has no state flow attached, so only the map itself changes.
        val existing = requestsByUser[userID] ?: return
        val deviceRequests = existing.deviceRequests.toMutableMap()
        deviceRequests.remove(device)
        val newRequests = UserDeviceRequests(existing.userId, deviceRequests)
        if (deviceRequests.isEmpty()) {
            requestsByUser.remove(userID)
        } else {
            requestsByUser[userID] = newRequests
        }
    }
}
