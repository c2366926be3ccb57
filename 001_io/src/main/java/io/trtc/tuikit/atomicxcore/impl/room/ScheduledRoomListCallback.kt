/*
 * Receives a page of scheduled conferences and converts each to a RoomInfo marked SCHEDULED. It
 * merges the page into the store's participants list, stores the cursor, and then notifies the
 * handler.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import io.trtc.tuikit.atomicxcore.api.room.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus
import kotlinx.coroutines.flow.update

internal class ScheduledRoomListCallback(
    private val roomId: String?,
    private val store: RoomListStoreImpl,
    private val handler: ListResultCompletionHandler<RoomInfo>?
) : TUIConferenceListManager.FetchScheduledConferenceListCallback {
    override fun onSuccess(result: TUIConferenceListManager.ScheduledConferenceListResult) {
        val rooms = result.conferenceInfoList
            .mapNotNull { RoomConverters.toScheduledRoomInfo(RoomStatus.SCHEDULED, it) }
        val nextCursor = result.cursor
        // A null or empty roomId replaces the whole list. Otherwise only rooms with unseen IDs are
        // appended, so existing A, B plus page B, C gives A, B, C.
        if (roomId.isNullOrEmpty()) {
            store.participants.value = rooms
        } else {
            val existing = store.participants.value
            val existingIds = existing.map { it.roomID }.toSet()
            val newItems = rooms.filter { it.roomID !in existingIds }
            if (newItems.isNotEmpty()) {
                store.participants.update { current -> current + newItems }
            }
        }
        store.currentRoomId.value = nextCursor
        // The handler still receives the full page, including rooms skipped above as duplicates.
        handler?.onSuccess(rooms, nextCursor)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        handler?.onFailure(error.value, message)
    }
}
