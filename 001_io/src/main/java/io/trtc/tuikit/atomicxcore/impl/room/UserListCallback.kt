/*
 * Handles one page of the engine's user list: converts each user to a RoomParticipant, updates the
 * owner's shared participant state, then reports the page to an optional completion handler. The
 * cursor the callback was built with decides whether the page replaces participantList or extends
 * it.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.room.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import kotlinx.coroutines.flow.update

internal class UserListCallback(
    private val cursor: String?,
    private val owner: RoomParticipantStoreImpl,
    private val completionHandler: ListResultCompletionHandler<RoomParticipant>?
) : TUIRoomDefine.GetUserListCallback {
    override fun onSuccess(result: TUIRoomDefine.UserListResult) {
        val participants = result.userInfoList.map { RoomConverters.toRoomParticipant(it) }
        val nextCursor = result.nextSequence.toString()

        // If the local user appears in this page, currentParticipant is refreshed with that entry;
        // pages without the local user leave it unchanged.
        participants.firstOrNull { participant ->
            TUIRoomEngine.getSelfInfo().userId == participant.roomUser.userID
        }?.let { selfParticipant ->
            owner.currentParticipant.value = selfParticipant
        }

        // No cursor means a first page that replaces the list; later pages are appended without duplicates.
        when {
            cursor.isNullOrEmpty() -> owner.participantList.value = participants
            // With a cursor and an empty page, participantList is left as it is.
            participants.isNotEmpty() -> {
                // Example: existing IDs {a, b} and a page [b, c] appends only c; if every ID is
                // already present, no update is made.
                val existingIds = owner.participantList.value.map { it.roomUser.userID }.toSet()
                val uniqueNewParticipants = participants.filter { it.roomUser.userID !in existingIds }
                if (uniqueNewParticipants.isNotEmpty()) {
                    owner.participantList.update { currentList -> currentList + uniqueNewParticipants }
                }
            }
        }

        // The next sequence, as a string, is stored in activeSpeakerId and is also the cursor
        // handed to the handler.
        owner.activeSpeakerId.value = nextCursor
        // The handler gets the whole converted page, including users that were already in the
        // list, not only those appended.
        completionHandler?.onSuccess(participants, nextCursor)
    }

    /**
     * Errors change no state; the error's numeric value and message go to the handler only if one
     * was given.
     */
    override fun onError(error: TUICommonDefine.Error, message: String) {
        completionHandler?.onFailure(error.value, message)
    }
}
