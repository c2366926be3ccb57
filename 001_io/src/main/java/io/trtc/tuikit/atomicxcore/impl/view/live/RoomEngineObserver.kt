/*
 * Translates room-engine callbacks into connection-observer events, reaching observers through
 * owner.forEachConnectionObserver. Seat changes are converted from SeatInfo to UserInfo lists,
 * seat requests are filtered to take-seat actions, and a kick from the seat stops any camera or
 * microphone the view opened automatically. Room dismissal also unregisters the owner, which
 * removes this observer from the engine.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver

/**
 * TUIRoomObserver implementation — handles room-engine-level events.
 *
 * Receives onRoomDismissed, onSeatListChanged, onRequestReceived,
 * onRequestCancelled, and onKickedOffSeat from the room engine.
 */
internal class RoomEngineObserver(private val owner: LiveCoreViewImplObserverDeprecated) : TUIRoomObserver() {

    override fun onRoomDismissed(roomId: String?, reason: TUIRoomDefine.RoomDismissedReason?) {
        owner.logger.log(0, "roomEngineObserver onRoomDismissed oid:${owner.instanceId},roomId:${roomId},reason:${reason}")
        // Unregisters before notifying, using the room id as the live id; a null roomId skips
        // unregistering, yet observers are still told, with null.
        roomId?.let { owner.unregister(it) }
        owner.forEachConnectionObserver { it.onRoomDismissed(roomId) }
    }

    override fun onSeatListChanged(
        seatList: MutableList<TUIRoomDefine.SeatInfo?>?,
        seated: MutableList<TUIRoomDefine.SeatInfo?>?,
        left: MutableList<TUIRoomDefine.SeatInfo?>?
    ) {
        // Null seats become blank UserInfo objects rather than being dropped, so each list keeps
        // its input size; a null list becomes empty.
        val currentUsers = seatList?.map { seat ->
            TUIRoomDefine.UserInfo().apply {
                if (seat != null) {
                    userId = seat.userId
                    userName = seat.userName
                    avatarUrl = seat.avatarUrl
                }
            }
        } ?: mutableListOf()

        val joinedUsers = seated?.map { seat ->
            TUIRoomDefine.UserInfo().apply {
                if (seat != null) {
                    userId = seat.userId
                    userName = seat.userName
                    avatarUrl = seat.avatarUrl
                }
            }
        } ?: mutableListOf<TUIRoomDefine.UserInfo>()

        val leftUsers = left?.map { seat ->
            TUIRoomDefine.UserInfo().apply {
                if (seat != null) {
                    userId = seat.userId
                    userName = seat.userName
                    avatarUrl = seat.avatarUrl
                }
            }
        } ?: mutableListOf<TUIRoomDefine.UserInfo>()

        // Notify observers of the updated connected user list
        owner.forEachConnectionObserver {
            // One batched update with all three lists goes out first, then one exit event per
            // departed user.
            it.onConnectedUsersUpdated(currentUsers, joinedUsers, leftUsers)
        }
        // Notify observers of users who exited the connection
        leftUsers.forEach { user ->
            owner.forEachConnectionObserver {
                // Each departed user starts a full observer pass: 2 users and 3 live observers
                // give 6 calls.
                it.onUserConnectionExited(user)
            }
        }
    }

    override fun onRequestReceived(request: TUIRoomDefine.Request?) {
        // Only REQUEST_TO_TAKE_SEAT is forwarded; a null request or any other action is ignored.
        request?.let { req ->
            if (req.requestAction == TUIRoomDefine.RequestAction.REQUEST_TO_TAKE_SEAT) {
                // A new UserInfo is built per observer, so no two observers share one object.
                owner.forEachConnectionObserver { observer ->
                    val userInfo = TUIRoomDefine.UserInfo().apply {
                        userId = req.userId
                        userName = req.userName
                        avatarUrl = req.avatarUrl
                    }
                    observer.onUserConnectionRequest(userInfo)
                }
            }
        }
    }

    override fun onRequestCancelled(request: TUIRoomDefine.Request, operateUser: TUIRoomDefine.UserInfo?) {
        if (request.requestAction == TUIRoomDefine.RequestAction.REQUEST_TO_TAKE_SEAT) {
            owner.forEachConnectionObserver { observer ->
                val userInfo = TUIRoomDefine.UserInfo().apply {
                    userId = request.userId
                    userName = request.userName
                    avatarUrl = request.avatarUrl
                }
                observer.onUserConnectionCancelled(userInfo)
            }
        }
    }

    override fun onKickedOffSeat(seatIndex: Int, operateUser: TUIRoomDefine.UserInfo) {
        val liveCoreView = owner.viewRef.get()
        // A device is stopped only if the view opened it automatically, and its flag is cleared;
        // camera and microphone are checked independently.
        if (liveCoreView != null && liveCoreView.coGuestAutoOpenCamera) {
            (owner.viewRef.get())?.stopCamera()
            (owner.viewRef.get())?.coGuestAutoOpenCamera = false
        }

        if (owner.viewRef.get()?.coGuestAutoOpenMicrophone == true) {
            (owner.viewRef.get())?.stopMicrophone()
            (owner.viewRef.get())?.coGuestAutoOpenMicrophone = false
        }

        owner.forEachConnectionObserver { observer ->
            observer.onUserConnectionTerminated()
        }
    }
}
