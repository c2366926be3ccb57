/*
 * Receives conference invitation events from the engine and turns each into a notifier object
 * handed to the owner's listenerRegistry, which applies it to the registered room list listeners.
 * Each of the five callbacks creates exactly one notifier: received, cancelled, timeout, accepted
 * or rejected. The observer holds no state of its own, so conversion happens inside the notifiers.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager.Invitation
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

internal class RoomInvitationObserver(
    private val owner: RoomListStoreImpl
) : TUIConferenceInvitationManager.Observer() {
    override fun onReceiveInvitation(
        roomInfo: TUIRoomDefine.RoomInfo,
        invitation: Invitation,
        extensionInfo: String
    ) {
        owner.listenerRegistry.notify(RoomCallReceivedNotifier(roomInfo, invitation))
    }

    override fun onInvitationCancelled(
        roomInfo: TUIRoomDefine.RoomInfo,
        invitation: Invitation
    ) {
        owner.listenerRegistry.notify(RoomCallCancelledNotifier(roomInfo, invitation))
    }

    override fun onInvitationTimeout(
        roomInfo: TUIRoomDefine.RoomInfo,
        invitation: Invitation
    ) {
        owner.listenerRegistry.notify(RoomCallTimeoutNotifier(roomInfo, invitation))
    }

    override fun onInvitationAccepted(
        roomInfo: TUIRoomDefine.RoomInfo,
        invitation: Invitation
    ) {
        owner.listenerRegistry.notify(RoomCallAcceptedNotifier(roomInfo, invitation))
    }

    override fun onInvitationRejected(
        roomInfo: TUIRoomDefine.RoomInfo,
        invitation: Invitation,
        reason: TUIConferenceInvitationManager.RejectedReason
    ) {
        // The engine's reason is passed on unconverted; RoomCallRejectedNotifier maps it each time
        // a listener is called.
        owner.listenerRegistry.notify(
            RoomCallRejectedNotifier(roomInfo, invitation, reason)
        )
    }
}
