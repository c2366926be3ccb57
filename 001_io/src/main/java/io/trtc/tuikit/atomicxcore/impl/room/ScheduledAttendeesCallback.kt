/*
 * Receives one page of a room's scheduled attendees and converts them to RoomUser. It writes them
 * into the shared room list store, then hands the same list and the next cursor to the optional
 * handler. Failures only reach the handler.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import io.trtc.tuikit.atomicxcore.api.room.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import kotlinx.coroutines.flow.update

internal class ScheduledAttendeesCallback(
    private val roomId: String,
    private val store: RoomListStoreImpl,
    private val handler: ListResultCompletionHandler<RoomUser>?
) : TUIConferenceListManager.FetchScheduledAttendeesCallback {
    override fun onSuccess(result: TUIConferenceListManager.ScheduledAttendeesResult) {
        val users = result.scheduleAttendees.map { RoomConverters.toRoomUser(it) }
        val nextCursor = result.cursor
        // The current room is touched only when its ID matches the requested one, while every list
        // entry with that ID is updated below.
        if (roomId == store.roomInfo.value.roomID) {
            store.roomInfo.update { it.copy(scheduleAttendees = users) }
        }
        store.participants.update { list ->
            list.map { info ->
                if (info.roomID == roomId) info.copy(scheduleAttendees = users) else info
            }
        }
        handler?.onSuccess(users, nextCursor)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        handler?.onFailure(error.value, message)
    }
}
