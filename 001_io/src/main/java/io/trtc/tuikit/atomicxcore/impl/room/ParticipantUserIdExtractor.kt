/*
 * A stateless function object that maps a room participant to its roomUser's userID.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant

internal object ParticipantUserIdExtractor : (RoomParticipant) -> String {
    override fun invoke(participant: RoomParticipant): String {
        return participant.roomUser.userID
    }
}
