/*
 * Holds one room user and, when invoked with a participant listener, reports that user as the new
 * room owner.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener
import io.trtc.tuikit.atomicxcore.api.room.RoomUser

internal class OwnerChangedNotify(
    private val user: RoomUser
) : (RoomParticipantListener) -> Unit {

    override fun invoke(listener: RoomParticipantListener) {
        listener.onOwnerChanged(user)
    }
}
