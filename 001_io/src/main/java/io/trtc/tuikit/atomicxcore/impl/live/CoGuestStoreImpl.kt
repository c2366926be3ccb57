/*
 * Keeps the co-guest state of one live (occupied seats, outgoing invitations and incoming
 * applications) in state flows exposed through coGuestState, and forwards seat actions to the
 * shared TUIRoomEngine. The lifecycle hooks run in order. onLiveIdChanged registers the request
 * observer. onLiveInfoChanged stores liveInfo, then fetches the seat list, plus pending
 * applications when the local user owns the live. onLiveEnded prunes cleared listeners and
 * unregisters the observer. Pending requests are kept so they can later be cancelled or answered
 * by request id, and the callback and action objects are built with this store so they can reach
 * its internal members.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.CoGuestState
import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.live.GuestListener
import io.trtc.tuikit.atomicxcore.api.live.HostListener
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.impl.common.CompletionActionCallback
import io.trtc.tuikit.atomicxcore.impl.common.LiveLogger
import io.trtc.tuikit.atomicxcore.impl.common.WeakListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.WeakRefClearedPredicate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Co-guest (seat application / invitation) store implementation backed by TUIRoomEngine seat APIs
 */
class CoGuestStoreImpl(internal val liveID: String) : CoGuestStore(), LiveEventListener {

    internal val roomEngine = TUIRoomEngine.sharedInstance()
    internal val seatList = MutableStateFlow<List<SeatUserInfo>>(emptyList())
    internal val invitationList = MutableStateFlow<List<LiveUserInfo>>(emptyList())
    internal val applicationList = MutableStateFlow<List<LiveUserInfo>>(emptyList())
    internal val localLogger = LiveLogger("CoGuestStoreImpl")
    internal val applicationRequests = mutableMapOf<String, TUIRoomDefine.Request>() // userId -> Request
    internal val invitationRequests = mutableMapOf<String, TUIRoomDefine.Request>() // inviteeId -> Request
    internal val hostListeners = WeakListenerRegistry<HostListener>() // For Host role
    internal val guestListeners = WeakListenerRegistry<GuestListener>() // For Guest role
    internal val roomObserver = LiveRoomRequestObserver(this)
    /**
     * Set by applyForSeat; only the latest application is kept, so a second apply replaces the
     * first and cancelApplication then cancels the newer one.
     */
    internal var applyRequest: TUIRoomDefine.Request? = null
    /**
     * Read by respondToInvitation; while it is null, accepting or rejecting an invitation fails
     * with FAILED and the engine is not called.
     */
    internal var remoteRequest: TUIRoomDefine.Request? = null
    /**
     * refreshSeatList maps a seat user found in this set to microphone ON and any other seat user
     * to OFF.
     */
    internal val connectedUserIds = HashSet<String>()
    internal var liveInfo: LiveInfo? = null

    /**
     * The first three flows are the same instances this class writes, so changes to seats,
     * invitations and applications reach observers of coGuestState directly.
     */
    override val coGuestState: CoGuestState =
        CoGuestState(seatList, invitationList, applicationList, MutableStateFlow(emptyList()))

    /**
     * Check if current user is the owner of this live stream
     * Uses safe call operator to avoid exceptions when liveOwner is null
     */
    internal fun isSelfLiveOwner(): Boolean {
        // A null liveInfo (before onLiveInfoChanged) or an empty owner id gives false, so the
        // application list is not fetched in that case.
        val ownerId = liveInfo?.liveOwner?.userID
        return if (!ownerId.isNullOrEmpty()) {
            TUIRoomEngine.getSelfInfo().userId == ownerId
        } else {
            false
        }
    }

    override fun onLiveIdChanged(liveID: String) {
        localLogger.log(0, "API: beforeEnterRoom called with liveID=$liveID")
        // Paired with removeObserver in onLiveEnded; both act on the process-wide engine instance,
        // not on a per-live one.
        roomEngine.addObserver(roomObserver)
    }

    override fun onLiveInfoChanged(liveInfo: LiveInfo) {
        localLogger.log(0, "API: afterEnterRoom called with liveInfo=$liveInfo")
        // Stored before anything else because isSelfLiveOwner below and the host flag in
        // refreshSeatList both read the owner from it.
        this.liveInfo = liveInfo
        
        roomEngine.getSeatList(GetSeatListCallback(this))
        
        // Check if current user is room owner before fetching application requests
        if (isSelfLiveOwner()) {
            roomEngine.getSeatApplicationList(RequestListSyncCallback(this))
        }
    }

    override fun onLiveEnded(liveID: String) {
        localLogger.log(0, "API: leaveRoom called with liveID=$liveID")
        // Drop listeners whose references have been cleared
        hostListeners.listeners.removeAll(WeakRefClearedPredicate)
        guestListeners.listeners.removeAll(WeakRefClearedPredicate)
        roomEngine.removeObserver(roomObserver)
    }

    override fun addHostListener(listener: HostListener?) {
        localLogger.log(0, "API: addHostListener called with listener=$listener")
        hostListeners.addListener(listener)
    }

    override fun removeHostListener(listener: HostListener?) {
        localLogger.log(0, "API: removeHostListener called with listener=$listener")
        hostListeners.removeListener(listener)
    }

    override fun addGuestListener(listener: GuestListener?) {
        localLogger.log(0, "API: addGuestListener called with listener=$listener")
        guestListeners.addListener(listener)
    }

    override fun removeGuestListener(listener: GuestListener?) {
        localLogger.log(0, "API: removeGuestListener called with listener=$listener")
        guestListeners.removeListener(listener)
    }

    override fun applyForSeat(seatIndex: Int, timeout: Int, extraInfo: String?, handler: CompletionHandler?) {
        localLogger.log(0, "API: applyForSeat called with seatIndex=$seatIndex, timeout=$timeout, extraInfo=$extraInfo")
        // takeSeat returns the request right away and delivers its result later to
        // GuestApplyCallback; keeping the returned request lets cancelApplication find its
        // requestId.
        applyRequest = roomEngine.takeSeat(seatIndex, timeout, GuestApplyCallback(this, handler))
    }

    override fun cancelApplication(handler: CompletionHandler?) {
        localLogger.log(0, "API: cancelApplication called")
        // Copied to a local val because a mutable property cannot be smart-cast after the null
        // check.
        val applyRequest = this.applyRequest
        if (applyRequest == null) {
            handleNoPendingRequest("No application is requesting", "cancelApplication", handler)
            return
        }
        // The handler receives the engine outcome through CompletionActionCallback, which is also
        // given a CancelApplicationAction built on this store.
        roomEngine.cancelRequest(applyRequest.requestId, CompletionActionCallback(handler, CancelApplicationAction(this)))
    }

    override fun acceptApplication(userID: String?, handler: CompletionHandler?) {
        localLogger.log(0, "API: acceptApplication called with userID=$userID")
        respondToApplication(userID, true, handler)
    }

    override fun rejectApplication(userID: String?, handler: CompletionHandler?) {
        localLogger.log(0, "API: rejectApplication called with userID=$userID")
        respondToApplication(userID, false, handler)
    }

    override fun inviteToSeat(
        inviteeID: String?,
        seatIndex: Int,
        timeout: Int,
        extraInfo: String?,
        handler: CompletionHandler?
    ) {
        localLogger.log(0, "API: inviteToSeat called with inviteeID=$inviteeID, seatIndex=$seatIndex, timeout=$timeout, extraInfo=$extraInfo")
        // The non-null assertion makes a null request from the engine throw NullPointerException
        // before any list or map is touched.
        val request = roomEngine.takeUserOnSeatByAdmin(
            seatIndex, inviteeID, timeout, SeatInviteResponseCallback(this, handler)
        )!!
        // The invitee appears in invitationList as soon as the invitation is sent, before any
        // answer. Inviting the same user twice adds a second list entry but replaces the map
        // entry.
        val updatedList = invitationList.value.toMutableList()
        updatedList.add(LiveUserInfoMapper.requestToLiveUserInfo(request))
        invitationList.value = updatedList
        invitationRequests[request.userId] = request
    }

    override fun cancelInvitation(inviteeID: String?, handler: CompletionHandler?) {
        localLogger.log(0, "API: cancelInvitation called with inviteeID=$inviteeID")
        // Looked up by invitee id; a null or unknown id finds nothing and reports FAILED to the
        // handler.
        val request = invitationRequests[inviteeID]
        if (request == null) {
            localLogger.log(1, "No invitation is requesting")
            handleNoPendingRequest("No invitation is requesting", "cancelInvitation", handler)
            return
        }
        // request.userId is passed so the action knows which invitation entry belongs to this
        // cancellation.
        roomEngine.cancelRequest(request.requestId, CompletionActionCallback(handler, CancelInvitationAction(this, request.userId)))
    }

    override fun acceptInvitation(inviterID: String?, handler: CompletionHandler?) {
        localLogger.log(0, "API: acceptInvitation called with inviterID=$inviterID")
        respondToInvitation(true, handler)
    }

    override fun rejectInvitation(inviterID: String?, handler: CompletionHandler?) {
        localLogger.log(0, "API: rejectInvitation called with inviterID=$inviterID")
        respondToInvitation(false, handler)
    }

    override fun disconnect(handler: CompletionHandler?) {
        localLogger.log(0, "API: disconnect called")
        // Only the engine call happens here; no seat or request state in this store is changed by
        // this method.
        roomEngine.leaveSeat(CompletionActionCallback(handler))
    }

    internal fun respondToInvitation(isAccept: Boolean, handler: CompletionHandler?) {
        val request = remoteRequest
        if (request != null) {
            roomEngine.responseRemoteRequest(
                request.requestId,
                isAccept,
                CompletionActionCallback(handler, ResponseInvitationOnSuccess(this, isAccept))
            )
        } else {
            localLogger.log(1, "Not receiving requests")
            handleNoPendingRequest("Not receiving requests", "responseInvitation", handler)
        }
    }

    internal fun respondToApplication(userID: String?, isAccept: Boolean, handler: CompletionHandler?) {
        // Keyed by applicant id; a null id or an applicant with no stored request fails with
        // FAILED, and the engine is not called.
        val request = applicationRequests[userID]
        if (request != null) {
            roomEngine.responseRemoteRequest(
                request.requestId,
                isAccept,
                CompletionActionCallback(
                    handler, ResponseApplicationOnSuccess(this, isAccept, request)
                )
            )
        } else {
            handleNoPendingRequest("Not receiving requests", "responseApplication", handler)
        }
    }

    internal fun removeInvitationRequest(inviteeId: String) {
        invitationRequests.remove(inviteeId)
        // Removes every list entry with this id, so two invitations to "u1" both disappear
        // together with the single map entry.
        invitationList.value = invitationList.value.filter { it.userID != inviteeId }
    }

    internal fun removeApplicationRequest(userId: String) {
        applicationRequests.remove(userId)
        applicationList.value = applicationList.value.filter { it.userID != userId }
    }

    internal fun refreshSeatList(seatInfoList: List<TUIRoomDefine.SeatInfo>) {
        // Recomputes the list from the given engine seats each time instead of merging with the
        // old value.
        seatList.update {
            seatInfoList.filter {
                // Keeps only occupied seats of this live. A seat whose userId is null or empty is
                // dropped, and so is a seat whose roomId differs from liveID.
                !it.userId.isNullOrEmpty() && it.roomId == liveID
            }.map { seatInfo ->
                val isOpened = seatInfo.userId in connectedUserIds
                SeatConverter.toSeatUserInfoWithStatus(
                    seatInfo, isOpened, liveInfo?.liveOwner?.userID == seatInfo.userId
                )
            }
        }
    }

    private fun handleNoPendingRequest(message: String, operation: String, handler: CompletionHandler?) {
        val error = TUICommonDefine.Error.FAILED
        // The failure is logged at the same level as normal calls; with a null handler the log
        // entry is the only outcome.
        localLogger.log(0, "Response: $operation onFailure with code=${error.value}, message=$message")
        handler?.onFailure(error.value, message)
    }
}
