/*
 * Receives the join-room result. On success it converts the engine's room info to a RoomInfo
 * marked RUNNING and copies that room's owner into each participant store registered under the
 * room ID. It then publishes the RoomInfo on the room list store and notifies the handler. On
 * error it logs at level 2 and passes the error's value and message on.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus
import kotlinx.coroutines.launch

internal class JoinRoomCallback(
    private val roomManager: RoomListStoreImpl,
    private val handler: CompletionHandler?,
) : TUIRoomDefine.GetRoomInfoCallback {
    override fun onSuccess(roomInfo: TUIRoomDefine.RoomInfo) {
        roomManager.logger.sendLog(0, "joinRoom onSuccess")
        val registry = RoomSessionRegistry.instance
        val currentRoomInfo = RoomConverters.toRoomInfo(RoomStatus.RUNNING, roomInfo)
        // Copy the current room owner into every participant store of this room.
        registry.sessions[currentRoomInfo.roomID]?.forEach { (_, store) ->
            val participantStore = store as RoomParticipantStoreImpl
            val roomOwner = currentRoomInfo.roomOwner
            val owner = participantStore.eventHelper.roomUser
            // The owner is changed in place now, and its name card is fetched later on the store's
            // scope.
            owner.userID = roomOwner.userID
            owner.userName = roomOwner.userName
            owner.avatarURL = roomOwner.avatarURL
            // The fetch runs asynchronously, so it may finish after the handler below has already
            // heard of success.
            participantStore.scope.launch { UserNameCardFetcher(participantStore, roomOwner).fetch() }
        }
        // Room info is published only after every owner has been updated, and the handler is
        // called last.
        roomManager.roomInfo.value = currentRoomInfo
        handler?.onSuccess()
    }

    override fun onError(
        error: TUICommonDefine.Error,
        message: String,
    ) {
        roomManager.logger.sendLog(2, "joinRoom onError: $error, $message")
        handler?.onFailure(error.value, message)
    }

}
