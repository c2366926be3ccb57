/*
 * Forwards each room-engine connection callback to the observers that the dispatcher's
 * forEachConnectionObserver yields, renaming it to the matching cross-room event. Null observers
 * are skipped through the safe call. Arguments pass through unchanged, though some callbacks drop
 * parameters.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager

internal class ConnectionEventRelay(
    private val dispatcher: LiveCoreViewImplObserverDeprecated
) : TUILiveConnectionManager.Observer() {

    override fun onConnectionUserListChanged(
        connectedRooms: List<TUILiveConnectionManager.ConnectionUser>?,
        userList: List<TUILiveConnectionManager.ConnectionUser>?,
        removedUsers: List<TUILiveConnectionManager.ConnectionUser>?,
    ) {
        // The whole connectedRooms list goes out first, even when it is null, and userList is
        // ignored.
        dispatcher.forEachConnectionObserver { observer ->
            observer?.onConnectedRoomsUpdated(connectedRooms)
        }
        // Each removed user triggers a separate exit notice to every observer, sent after the room
        // update. A null or empty list sends no exit notices.
        removedUsers?.forEach { user ->
            dispatcher.forEachConnectionObserver { observer ->
                observer?.onCrossRoomConnectionExited(user)
            }
        }
    }

    /**
     * Only the requesting user is forwarded; userList and the request text are dropped.
     */
    override fun onConnectionRequestReceived(
        user: TUILiveConnectionManager.ConnectionUser?,
        userList: List<TUILiveConnectionManager.ConnectionUser>?,
        text: String?,
    ) {
        dispatcher.forEachConnectionObserver { observer ->
            observer?.onCrossRoomConnectionRequest(user)
        }
    }

    override fun onConnectionRequestCancelled(user: TUILiveConnectionManager.ConnectionUser?) {
        dispatcher.forEachConnectionObserver { observer ->
            observer?.onCrossRoomConnectionCancelled(user)
        }
    }

    override fun onConnectionRequestAccept(invitee: TUILiveConnectionManager.ConnectionUser) {
        dispatcher.forEachConnectionObserver { observer ->
            observer?.onCrossRoomConnectionAccepted(invitee)
        }
    }

    override fun onConnectionRequestReject(invitee: TUILiveConnectionManager.ConnectionUser) {
        dispatcher.forEachConnectionObserver { observer ->
            observer?.onCrossRoomConnectionRejected(invitee)
        }
    }

    /**
     * Both the inviter and the other user are forwarded as received, and either may matter to
     * observers.
     */
    override fun onConnectionRequestTimeout(
        inviter: TUILiveConnectionManager.ConnectionUser,
        user: TUILiveConnectionManager.ConnectionUser?,
    ) {
        dispatcher.forEachConnectionObserver { observer ->
            observer?.onCrossRoomConnectionTimeout(inviter, user)
        }
    }
}
