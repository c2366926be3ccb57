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
        // Read before roomInfo is replaced, so owners come from the previous state, not the
        // returned roomInfo.
        val currentRoomInfo = roomManager.roomInfo.value
        // Copy the current room owner into every participant store of this room.
        registry.sessions[currentRoomInfo.roomID]?.forEach { (_, store) ->
            val participantStore = store as RoomParticipantStoreImpl
            val roomOwner = currentRoomInfo.roomOwner
            val owner = participantStore.state.roomOwner
            // The owner is changed in place now, and updateRoomOwner runs later on the store's
            // scope.
            owner.userID = roomOwner.userID
            owner.userName = roomOwner.userName
            owner.avatarURL = roomOwner.avatarURL
            participantStore.scope.launch { participantStore.updateRoomOwner(roomOwner) }
        }
        // Set to RUNNING only after the participant stores are updated, then the caller is
        // notified.
        roomManager.roomInfo.value = toRoomInfo(RoomStatus.RUNNING, roomInfo)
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
