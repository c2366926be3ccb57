/*
 * Bound to one room and invitation, it tells a RoomListListener that a room call was accepted,
 * converting both values into a single RoomInvitation on each call.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager.Invitation
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomListListener

internal class RoomCallAcceptedNotifier(
    private val roomInfo: TUIRoomDefine.RoomInfo,
    private val invitation: Invitation
) : (RoomListListener) -> Unit {
    override fun invoke(listener: RoomListListener) {
        listener.onRoomCallAccepted(RoomConverters.toRoomInvitation(roomInfo, invitation))
    }
}
