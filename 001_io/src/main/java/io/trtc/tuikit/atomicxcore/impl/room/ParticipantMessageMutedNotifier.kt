/*
 * Callable that builds a RoomUser from only the stored userId and tells the listener whether that
 * participant's messages are muted, adding the store's eventHelper roomUser as third argument.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener
import io.trtc.tuikit.atomicxcore.api.room.RoomUser

internal class ParticipantMessageMutedNotifier(
    private val userId: String,
    private val muted: Boolean,
    private val state: RoomParticipantStoreImpl,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onParticipantMessageMuted(RoomUser(userId), muted, state.eventHelper.roomUser)
    }
}
