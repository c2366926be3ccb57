/*
 * Declares the per-room participant API: state exposed as StateFlows, listener registration, paged
 * participant fetching, role and moderation actions, and a request-or-invite handshake for opening
 * devices, each reporting through an optional completion handler. Callers obtain instances through
 * create, which finds the room's store map in the shared room manager and builds a
 * RoomParticipantStoreImpl only when that map has no entry yet.
 */
package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.impl.room.RoomListStoreImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomManagerHolder
import io.trtc.tuikit.atomicxcore.impl.room.RoomParticipantStoreImpl
import java.util.concurrent.ConcurrentHashMap

abstract class RoomParticipantStore {

    /**
     * Subscribers observe changes through these flows, while the methods below act on the room and
     * report results through their completion handlers.
     */
    abstract val roomParticipantState: RoomParticipantState

    abstract fun addRoomParticipantListener(listener: RoomParticipantListener?)

    abstract fun removeRoomParticipantListener(listener: RoomParticipantListener?)

    /**
     * The cursor is nullable so a caller can fetch without one; results come back through the list
     * completion handler.
     */
    abstract fun getParticipantList(cursor: String?, completion: ListResultCompletionHandler<RoomParticipant>?)

    abstract fun transferOwner(userID: String, completion: CompletionHandler?)

    abstract fun setAdmin(userID: String, completion: CompletionHandler?)

    abstract fun revokeAdmin(userID: String, completion: CompletionHandler?)

    abstract fun kickParticipant(userID: String, completion: CompletionHandler?)

    abstract fun updateParticipantNameCard(userID: String, nameCard: String, completion: CompletionHandler?)

    abstract fun updateParticipantMetaData(userID: String, metaData: HashMap<String, ByteArray>, completion: CompletionHandler?)

    abstract fun closeParticipantDevice(userID: String, device: DeviceType, completion: CompletionHandler?)

    abstract fun muteParticipantMessage(userID: String, mute: Boolean, completion: CompletionHandler?)

    abstract fun disableAllDevices(device: DeviceType, disable: Boolean, completion: CompletionHandler?)

    abstract fun disableAllMessages(disable: Boolean, completion: CompletionHandler?)

    /**
     * Kotlin lets overrides inherit but not redeclare this default, so every implementation sees
     * timeout as 0 when a caller omits it; inviteToOpenDevice follows the same rule.
     */
    abstract fun requestToOpenDevice(device: DeviceType, timeout: Int = 0, completion: CompletionHandler?)

    abstract fun cancelOpenDeviceRequest(device: DeviceType, completion: CompletionHandler?)

    abstract fun approveOpenDeviceRequest(device: DeviceType, userID: String, completion: CompletionHandler?)

    abstract fun rejectOpenDeviceRequest(device: DeviceType, userID: String, completion: CompletionHandler?)

    abstract fun inviteToOpenDevice(userID: String, device: DeviceType, timeout: Int = 0, completion: CompletionHandler?)

    abstract fun cancelOpenDeviceInvitation(userID: String, device: DeviceType, completion: CompletionHandler?)

    abstract fun acceptOpenDeviceInvitation(userID: String, device: DeviceType, completion: CompletionHandler?)

    abstract fun declineOpenDeviceInvitation(userID: String, device: DeviceType, completion: CompletionHandler?)

    companion object {
        @JvmStatic
        fun create(roomID: String): RoomParticipantStore {
            val registry = RoomManagerHolder.getRoomManager()
            if (RoomParticipantStore::class.java.name == RoomListStoreImpl::class.java.name) {
                return RoomListStoreImpl.instanceLazy.value as RoomParticipantStore
            }
            // Stores are cached per room, keyed by the store class name
            val stores: MutableMap<String, RoomParticipantStore> = registry.sessions.getOrPut(roomID) { ConcurrentHashMap() }
            // The key is the abstract class's own name, so every call for a room resolves to the
            // same slot in its map.
            val key = RoomParticipantStore::class.java.name
            // The implementation is constructed only when the slot is empty; afterwards the cached
            // store is returned unchanged.
            return stores.getOrPut(key) {
                if (RoomParticipantStore::class.java.name != RoomParticipantStore::class.java.name) {
                    throw Exception("type is not supported")
                }
                RoomParticipantStoreImpl(roomID)
            }
        }
    }
}
