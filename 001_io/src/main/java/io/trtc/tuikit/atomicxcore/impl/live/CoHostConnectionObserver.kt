/*
 * Turns co-host connection events from the room engine into updates on the shared CoHostStoreImpl
 * flows, then dispatches matching notifiers through its listener registry. User-list changes set
 * the connection status and the co-host list. Incoming requests fill requestFlow, while
 * cancellation, and a timeout on a request sent to this room, reset it to an empty SeatUserInfo.
 * Accept, reject and timeout on requests this room sent remove the invitee's room from
 * pendingSeatsFlow. Notifier dispatches are preceded by a level-0 log line.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.live.CoHostStatus
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

internal class CoHostConnectionObserver(
    private val store: CoHostStoreImpl
) : TUILiveConnectionManager.Observer() {

    override fun onConnectionUserListChanged(
        connectingUsers: MutableList<TUILiveConnectionManager.ConnectionUser?>?,
        joinedUsers: MutableList<TUILiveConnectionManager.ConnectionUser?>?,
        leftUsers: MutableList<TUILiveConnectionManager.ConnectionUser?>?
    ) {
        // The local user counts as connected only if their engine userId appears among
        // connectingUsers; a null list, or one holding only nulls, gives DISCONNECTED.
        val selfUser = connectingUsers?.firstOrNull { it != null && it.userId == TUIRoomEngine.getSelfInfo().userId }
        store.statusFlow.value = if (selfUser == null) CoHostStatus.DISCONNECTED else CoHostStatus.CONNECTED
        // Null entries are dropped, and a null list clears the co-host list to empty instead of
        // keeping stale entries.
        store.coHostsFlow.value = connectingUsers?.filterNotNull()
            ?.map { SeatConverter.toSeatUserInfo(it) } ?: emptyList()
        // One notifier per joined user, in list order, with null entries skipped; left users below
        // follow the same rule.
        joinedUsers?.filterNotNull()?.forEach { user ->
            store.logger.log(0, "Listener: onCoHostUserJoined called")
            store.listenerRegistry.dispatch(CoHostJoinedNotifier(user))
        }

        leftUsers?.filterNotNull()?.forEach { user ->
            store.logger.log(0, "Listener: onCoHostUserLeft called")
            store.listenerRegistry.dispatch(CoHostLeftNotifier(user))
        }
    }

    override fun onConnectionRequestReceived(
        inviter: TUILiveConnectionManager.ConnectionUser,
        inviteeList: MutableList<TUILiveConnectionManager.ConnectionUser>,
        extensionInfo: String
    ) {
        // A newer request overwrites any earlier inviter still held in requestFlow.
        store.requestFlow.value = SeatConverter.toSeatUserInfo(inviter)
        store.logger.log(0, "Listener: onCoHostRequestReceived called")
        store.listenerRegistry.dispatch(CoHostRequestReceivedNotifier(inviter, extensionInfo))
    }

    override fun onConnectionRequestCancelled(invitee: TUILiveConnectionManager.ConnectionUser?) {
        store.requestFlow.value = SeatUserInfo()
        // The request is cleared first; a missing userId, userName or avatarUrl becomes an empty
        // string.
        val selfInfo = TUIRoomEngine.getSelfInfo()
        // The local user is reported as the inviter side of the cancelled request, tagged with
        // this store's liveID.
        val inviterInfo = SeatUserInfo(
            selfInfo.userId ?: "",
            selfInfo.userName ?: "",
            selfInfo.avatarUrl ?: "",
            liveID = store.liveID
        )
        // With a null invitee the request is still cleared, but no listener is told.
        invitee?.let {
            store.logger.log(0, "Listener: onCoHostRequestCancelled called")
            store.listenerRegistry.dispatch(CoHostRequestCancelledNotifier(it, inviterInfo))
        }
    }

    override fun onConnectionRequestAccept(invitee: TUILiveConnectionManager.ConnectionUser) {
        // Every pending entry whose liveID equals the invitee's roomId is dropped; for example,
        // pending rooms A and B with invitee room B leave only A.
        store.pendingSeatsFlow.value = store.pendingSeatsFlow.value.filter { it.liveID != invitee.roomId }
        store.logger.log(0, "Listener: onCoHostRequestAccepted called")
        store.listenerRegistry.dispatch(CoHostRequestAcceptedNotifier(invitee))
    }

    override fun onConnectionRequestReject(invitee: TUILiveConnectionManager.ConnectionUser) {
        store.pendingSeatsFlow.value = store.pendingSeatsFlow.value.filter { it.liveID != invitee.roomId }
        store.logger.log(0, "Listener: onCoHostRequestRejected called")
        store.listenerRegistry.dispatch(CoHostRejectedNotifier(invitee))
    }

    override fun onConnectionRequestTimeout(
        inviter: TUILiveConnectionManager.ConnectionUser,
        invitee: TUILiveConnectionManager.ConnectionUser
    ) {
        // If this room sent the request, the invitee's pending entry is removed; otherwise this
        // room was the one invited, so its incoming request is cleared.
        if (inviter.roomId == store.liveID) {
            store.pendingSeatsFlow.value = store.pendingSeatsFlow.value.filter { it.liveID != invitee.roomId }
        } else {
            store.requestFlow.value = SeatUserInfo()
        }
        store.logger.log(0, "Listener: onCoHostRequestTimeout called")
        store.listenerRegistry.dispatch(CoHostTimeoutNotifier(inviter, invitee))
    }
}
