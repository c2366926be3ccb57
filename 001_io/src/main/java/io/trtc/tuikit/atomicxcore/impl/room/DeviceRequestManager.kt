/*
 * Tracks device requests per user, keyed first by user ID and then by device type, and publishes
 * applications and invitations as flat lists through the two state flows passed in. recordRequest
 * and removeApplication change applicationsByUser and then republish pendingApplications.
 * removeInvitation does the same for invitationsByUser and pendingInvitations. requestsByUser is
 * never published; RoomEventObserver also writes it directly. Every change builds a new
 * UserDeviceRequests from a copied map instead of altering the old one in place.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.Request
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.DeviceRequestInfo
import kotlinx.coroutines.flow.MutableStateFlow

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
        // A user with no entry starts from an empty device map.
        val existing = applicationsByUser[userId] ?: UserDeviceRequests(userId, emptyMap())
        val deviceRequests = existing.deviceRequests.toMutableMap()
        // A later request for the same device overwrites the earlier one.
        deviceRequests[device] = request
        applicationsByUser[userId] = UserDeviceRequests(existing.userId, deviceRequests)
        // The pending list is rebuilt from the map, so a repeated request appears once.
        pendingApplications.value = pendingFrom(applicationsByUser)
    }

    /**
     * Gives one DeviceRequestInfo for each user and device pair. For example, u1 with CAMERA and
     * MICROPHONE plus u2 with CAMERA gives three entries, in the map's insertion order.
     */
    fun pendingFrom(byUser: Map<String, UserDeviceRequests>): List<DeviceRequestInfo> =
        byUser.values.flatMap { it.deviceRequests.values }.map { RoomConverters.toDeviceRequestInfo(it) }

    fun removeApplication(device: DeviceType, userID: String) {
        // An unknown user returns early, so the flow is not republished.
        val existing = applicationsByUser[userID] ?: return
        val deviceRequests = existing.deviceRequests.toMutableMap()
        deviceRequests.remove(device)
        val newRequests = UserDeviceRequests(existing.userId, deviceRequests)
        // Removing a user's last device drops the user key, so no entry with an empty device map
        // remains.
        if (deviceRequests.isEmpty()) {
            applicationsByUser.remove(userID)
        } else {
            applicationsByUser[userID] = newRequests
        }
        // The pending list is rebuilt from the map, so only the removed device leaves the list.
        pendingApplications.value = pendingFrom(applicationsByUser)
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
        // Rebuilt from the map as well, so only the removed invitation leaves the list.
        pendingInvitations.value = pendingFrom(invitationsByUser)
    }

    /**
     * Returns null if either the user or that device has no invitation.
     */
    fun getInvitation(device: DeviceType, userID: String): Request? {
        return invitationsByUser[userID]?.deviceRequests?.get(device)
    }

    /**
     * Follows the same steps as removeApplication but publishes to no flow.
     */
    fun removeRequest(device: DeviceType, userID: String) {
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
