/*
 * Holds the participant stores of each room in a concurrent map keyed by room ID, and within each
 * room by a second string key. The single instance is created lazily, and creating it also touches
 * RoomEngineLoginManager.instance. Removing a room detaches its stores from the engine and empties
 * their request state.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.impl.live.RoomEngineLoginManager
import java.util.concurrent.ConcurrentHashMap

internal class RoomSessionRegistry {
    val sessions = ConcurrentHashMap<String, MutableMap<String, RoomParticipantStore>>()

    init {
        // Make sure the shared RoomEngineLoginManager instance exists.
        RoomEngineLoginManager.instance
    }

    companion object {
        @JvmStatic val instance: RoomSessionRegistry by lazy { RoomSessionRegistry() }
    }

    fun removeRoom(roomID: String) {
        // An unknown or already removed room ID yields null here, so the call does nothing.
        val removed = sessions.remove(roomID) ?: return
        removed.forEach { (_, store) ->
            val session = store as RoomParticipantStoreImpl
            session.engine.removeObserver(session.engineListener)
            val rs = session.requestStore
            rs.cachedRequests.clear()
            rs.applicationsByUser.clear()
            rs.invitationsByUser.clear()
            rs.requestsByUser.clear()
            // The published lists are emptied after the maps, so observers see no pending
            // invitations or applications.
            rs.pendingInvitations.value = emptyList()
            rs.pendingApplications.value = emptyList()
        }
    }

}
