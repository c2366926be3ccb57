/*
 * Looks up one user's name card through the engine and stores it in the owner's eventHelper,
 * suspending until the engine's callback resumes the coroutine.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import kotlinx.coroutines.suspendCancellableCoroutine

internal class UserNameCardFetcher(
    private val owner: RoomParticipantStoreImpl,
    private val user: RoomUser
) {
    /**
     * Must run in a coroutine; eventHelper.nameCard is assigned only after the callback resumes.
     */
    suspend fun fetch() {
        // Resolves to an empty name card when the lookup fails.
        owner.eventHelper.nameCard = suspendCancellableCoroutine { continuation ->
            owner.engine.getUserInfo(
                user.userID,
                UserInfoContinuationCallback(continuation, owner)
            )
        }
    }
}
