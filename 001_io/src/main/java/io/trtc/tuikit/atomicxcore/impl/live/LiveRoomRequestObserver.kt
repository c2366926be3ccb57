/*
 * Feeds room-engine request and seat callbacks into CoGuestStoreImpl, keeping its application
 * list, stored requests, seat list and connected-user collection current. Guest requests to take a
 * seat are reported to host listeners. Host invitations (remote user on seat) are reported to
 * guest listeners. Each handler changes the store before calling notify, so listeners see the
 * updated state.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver

import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

import kotlinx.coroutines.flow.update

internal class LiveRoomRequestObserver(
    private val store: CoGuestStoreImpl
) : TUIRoomObserver() {

    override fun onRequestReceived(request: TUIRoomDefine.Request) {
        when (request.requestAction) {
            TUIRoomDefine.RequestAction.REQUEST_TO_TAKE_SEAT -> {
                // A new list is built and assigned, rather than mutated in place, so the flow
                // holds a new value containing the added application.
                val list = store.applicationList.value.toMutableList()
                list.add(LiveUserInfoMapper.requestToLiveUserInfo(request))
                store.applicationList.value = list
                // Requests are keyed by userId, so a later request from the same user replaces the
                // stored one.
                store.applicationRequests[request.userId] = request
                store.hostListeners.notify(
                    GuestApplicationReceivedNotifier(request, store)
                )
            }

            TUIRoomDefine.RequestAction.REQUEST_REMOTE_USER_ON_SEAT -> {
                // Only one invitation is held; a new one replaces the previous remoteRequest.
                store.remoteRequest = request
                store.guestListeners.notify(
                    HostInvitationReceivedNotifier(request, store)
                )
            }

            else -> {}
        }
    }

    override fun onRequestCancelled(
        request: TUIRoomDefine.Request,
        operateUser: TUIRoomDefine.UserInfo
    ) {
        when (request.requestAction) {
            TUIRoomDefine.RequestAction.REQUEST_TO_TAKE_SEAT -> {
                store.removeApplicationRequest(request.userId)
                store.hostListeners.notify(
                    GuestApplicationCancelledNotifier(request, store)
                )
            }

            TUIRoomDefine.RequestAction.REQUEST_REMOTE_USER_ON_SEAT -> {
                // The field is cleared whichever invitation was cancelled.
                store.remoteRequest = null
                store.guestListeners.notify(
                    HostInvitationCancelledNotifier(request, store)
                )
            }

            else -> {}
        }
    }

    override fun onRequestProcessed(
        request: TUIRoomDefine.Request,
        operateUser: TUIRoomDefine.UserInfo
    ) {
        // Only take-seat requests are handled; processed invitations produce no store change or
        // notification here.
        if (request.requestAction == TUIRoomDefine.RequestAction.REQUEST_TO_TAKE_SEAT) {
            store.removeApplicationRequest(request.userId)
            store.hostListeners.notify(
                GuestApplicationProcessedNotifier(store, request, operateUser)
            )
        }
    }

    override fun onSeatListChanged(
        seatList: MutableList<TUIRoomDefine.SeatInfo>,
        seatedList: MutableList<TUIRoomDefine.SeatInfo>,
        leftList: MutableList<TUIRoomDefine.SeatInfo>
    ) {
        // Only the full seatList is used; the seated and left deltas are ignored.
        store.refreshSeatList(seatList)
    }

    override fun onUserAudioStateChanged(
        userID: String,
        hasAudio: Boolean,
        reason: TUIRoomDefine.ChangeReason
    ) {
        if (hasAudio) {
            store.connectedUserIds.add(userID)
        } else {
            store.connectedUserIds.remove(userID)
        }
        val newStatus = if (hasAudio) DeviceStatus.ON else DeviceStatus.OFF
        // update retries its lambda if the value changes concurrently, and every seat whose userID
        // matches gets the new status; for example, hasAudio false sets microphoneStatus to OFF.
        store.seatList.update { oldList ->
            oldList.map { seat ->
                if (seat.userID == userID) seat.copy(microphoneStatus = newStatus) else seat
            }
        }
    }

    override fun onKickedOffSeat(seatIndex: Int, operateUser: TUIRoomDefine.UserInfo, extensionInfo: String) {
        // Only guest listeners are notified; no store state is changed for this event.
        store.guestListeners.notify(KickedOffSeatNotifier(store, seatIndex, operateUser))
    }
}
