/*
 * Callable that, when applied to a listener, reports the stored enabled flag for all messages and
 * the roomUser held by the store's eventHelper.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class AllMessagesDisabledNotifier(
    private val enabled: Boolean,
    private val state: RoomParticipantStoreImpl,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onAllMessagesDisabled(enabled, state.eventHelper.roomUser)
    }
}
