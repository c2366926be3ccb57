/*
 * Implements the seat store for one live room by forwarding seat, microphone and camera-lock
 * requests to the shared TUIRoomEngine and publishing seat data through three StateFlows wrapped
 * in a LiveSeatState. Its lifecycle runs in order: onLiveIdChanged attaches the seat and layout
 * observers, onLiveInfoChanged stores the room info and asks the engine for the seat list, and
 * onLiveEnded detaches both observers. The observers and the load and take-seat callbacks are
 * built with this instance. The companion helpers take the store as an explicit argument and read
 * or replace its state. Results of engine calls reach callers through their CompletionHandler.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveLayoutManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.DeviceControlPolicy
import io.trtc.tuikit.atomicxcore.api.live.LiveCanvas
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatListener
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatState
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.MoveSeatPolicy
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.CompletionActionCallback
import io.trtc.tuikit.atomicxcore.impl.common.LiveLogger
import io.trtc.tuikit.atomicxcore.impl.common.WeakListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.WeakRefClearedPredicate
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal class LiveSeatStoreImpl(internal val liveId: String) : LiveSeatStore(), LiveEventListener {

    /**
     * This is a process-wide singleton, so each observer this store adds to it in onLiveIdChanged
     * is paired with a removeObserver in onLiveEnded.
     */
    private val roomEngine: TUIRoomEngine = TUIRoomEngine.sharedInstance()

    /**
     * These three flows are read through seatState and are internal so that same-package code can
     * write them; seatListFlow starts empty, and updateSeatList replaces its whole value.
     */
    internal val seatListFlow = MutableStateFlow<List<SeatInfo>>(emptyList())
    internal val canvasFlow = MutableStateFlow(LiveCanvas())
    internal val seatMapFlow = MutableStateFlow<Map<String, Int>>(linkedMapOf())

    internal val logger: LiveLogger = LoggerFactory.createLogger("LiveSeatStoreImpl", "file", "LiveSeatStoreImpl")

    /**
     * onLiveEnded prunes this registry's listeners list with WeakRefClearedPredicate.
     */
    internal val listenerRegistry = WeakListenerRegistry<LiveSeatListener>()
    /**
     * Both observers are built once and reused, so the instance removed in onLiveEnded is the same
     * one added in onLiveIdChanged; a fresh instance would not match the registered one.
     */
    private val seatEventObserver = SeatStateObserver(this)
    private val layoutEventObserver = SeatLayoutObserver(this)

    internal var emptySeatInfo = TUIRoomDefine.SeatInfo()
    private val seatState = LiveSeatState(seatListFlow, canvasFlow, seatMapFlow)

    /**
     * Stays null until onLiveInfoChanged runs; while it is null, isSeatLayoutValid returns false
     * and the owner ID read by updateSeatList is null.
     */
    private var liveInfo: LiveInfo? = null
    /**
     * The extension lookup is cast directly, so a result of any other type throws when the store
     * is constructed.
     */
    private val layoutManager: TUILiveLayoutManager = roomEngine.getExtension(TUICommonDefine.ExtensionType.LIVE_LAYOUT_MANAGER) as TUILiveLayoutManager

    override val liveSeatState: LiveSeatState
        get() = seatState

    /**
     * This is the first lifecycle step. It attaches the observers before onLiveInfoChanged
     * requests the seat list, and liveId is only logged here.
     */
    override fun onLiveIdChanged(liveId: String) {
        LogHelper.logMessage(0, logger, "API: beforeEnterRoom called with liveID=", liveId, "message")
        roomEngine.addObserver(seatEventObserver)
        layoutManager.addObserver(layoutEventObserver)
    }

    override fun onLiveInfoChanged(liveInfo: LiveInfo) {
        logger.log(0, "API: afterEnterRoom called with liveInfo=$liveInfo")
        this.liveInfo = liveInfo
        // liveInfo is assigned before the fetch, so the owner check in updateSeatList and the
        // checks in isSeatLayoutValid already see this room's info when the result is handled.
        roomEngine.getSeatList(SeatListLoadCallback(this))
    }

    /**
     * Teardown drops the listener entries matched by WeakRefClearedPredicate and detaches both
     * observers; listeners that still match stay registered, and the seat flows keep their last
     * values.
     */
    override fun onLiveEnded(liveId: String) {
        LogHelper.logMessage(0, logger, "API: leaveRoom called with liveID=", liveId, "message")
        listenerRegistry.listeners.removeAll(WeakRefClearedPredicate)
        roomEngine.removeObserver(seatEventObserver)
        layoutManager.removeObserver(layoutEventObserver)
    }

    override fun addLiveSeatEventListener(listener: LiveSeatListener?) {
        logger.log(0, "API: addLiveSeatEventListener called with listener=$listener")
        listenerRegistry.addListener(listener)
    }

    override fun removeLiveSeatEventListener(listener: LiveSeatListener?) {
        logger.log(0, "API: removeLiveSeatEventListener called with listener=$listener")
        listenerRegistry.removeListener(listener)
    }

    override fun takeSeat(seatIndex: Int, completionHandler: CompletionHandler?) {
        logger.log(0, "API: takeSeat called with seatIndex=$seatIndex")
        // The engine gets a fixed second argument of 60, and the result reaches completionHandler
        // through TakeSeatRequestCallback.
        roomEngine.takeSeat(seatIndex, 60, TakeSeatRequestCallback(this, completionHandler))
    }

    override fun leaveSeat(completionHandler: CompletionHandler?) {
        LogHelper.logMessage(0, logger, "API: leaveSeat called", "", "message")
        roomEngine.leaveSeat(CompletionActionCallback(completionHandler))
    }

    override fun muteMicrophone() {
        LogHelper.logMessage(0, logger, "API: muteMicrophone called", "", "message")
        roomEngine.muteLocalAudio()
    }

    override fun unmuteMicrophone(completionHandler: CompletionHandler?) {
        LogHelper.logMessage(0, logger, "API: unmuteMicrophone called", "", "message")
        roomEngine.unmuteLocalAudio(CompletionActionCallback(completionHandler))
    }

    override fun kickUserOutOfSeat(userID: String?, completionHandler: CompletionHandler?) {
        LogHelper.logMessage(0, logger, "API: kickUserOutOfSeat called with userID=", userID, "message")
        // The seat argument is passed as -1, so the target is named by userID alone; a null userID
        // is forwarded as is.
        roomEngine.kickUserOffSeatByAdmin(-1, userID, CompletionActionCallback(completionHandler))
    }

    override fun moveUserToSeat(userID: String?, targetIndex: Int, policy: MoveSeatPolicy?, completionHandler: CompletionHandler?) {
        logger.log(0, "API: moveUserToSeat called with userID=$userID, targetIndex=$targetIndex, policy=$policy")
        
        // Moving oneself uses moveToSeat, which takes no policy, so policy is ignored on this
        // path. For example, with self ID "a", userID "a" and FORCE_REPLACE, only
        // moveToSeat(targetIndex) runs. A null userID differs from any non-null self ID and takes
        // the admin path.
        if (userID == TUIRoomEngine.getSelfInfo().userId) {
            roomEngine.moveToSeat(targetIndex, CompletionActionCallback(completionHandler))
        } else {
            // A null policy defaults to ABORT_WHEN_OCCUPIED; the when covers all three API values,
            // and each maps to the engine enum of the same name.
            val bridgePolicy = when (policy ?: MoveSeatPolicy.ABORT_WHEN_OCCUPIED) {
                MoveSeatPolicy.ABORT_WHEN_OCCUPIED -> TUIRoomDefine.MoveSeatPolicy.ABORT_WHEN_OCCUPIED
                MoveSeatPolicy.FORCE_REPLACE -> TUIRoomDefine.MoveSeatPolicy.FORCE_REPLACE
                MoveSeatPolicy.SWAP_POSITION -> TUIRoomDefine.MoveSeatPolicy.SWAP_POSITION
            }
            roomEngine.moveUserToSeatByAdmin(userID, targetIndex, bridgePolicy, CompletionActionCallback(completionHandler))
        }
    }

    override fun lockSeat(seatIndex: Int, completionHandler: CompletionHandler?) {
        logger.log(0, "API: lockSeat called with seatIndex=$seatIndex")
        
        // Lock and unlock both go through lockSeatByAdmin and differ only in lockSeat; the other
        // SeatLockParams fields keep their defaults.
        val params = TUIRoomDefine.SeatLockParams().apply {
            lockSeat = true
        }
        
        roomEngine.lockSeatByAdmin(seatIndex, params, CompletionActionCallback(completionHandler))
    }

    override fun unlockSeat(seatIndex: Int, completionHandler: CompletionHandler?) {
        logger.log(0, "API: unlockSeat called with seatIndex=$seatIndex")
        
        val params = TUIRoomDefine.SeatLockParams().apply {
            lockSeat = false
        }
        
        roomEngine.lockSeatByAdmin(seatIndex, params, CompletionActionCallback(completionHandler))
    }

    override fun openRemoteCamera(userID: String?, policy: DeviceControlPolicy, completionHandler: CompletionHandler?) {
        logger.log(0, "API: openRemoteCamera called with userID=$userID, policy=$policy")
        
        // Only the UNLOCK_ONLY policy leads to an engine call in this method.
        if (policy == DeviceControlPolicy.UNLOCK_ONLY) {
            // The lookup searches the cached seat list, not the engine. A user who is not seated,
            // or a list that has not loaded yet, ends in FAILED with "user not find".
            val seatInfo = findSeatByUserId(userID)
            
            if (seatInfo != null) {
                // Each call sends both lock flags, so the audio flag is rebuilt from the cached
                // seat to leave the microphone side as it stands. allowOpenMicrophone=true sends
                // lockVideo=false, lockAudio=false; allowOpenMicrophone=false sends
                // lockVideo=false, lockAudio=true.
                val lockParams = TUIRoomDefine.SeatLockParams().apply {
                    lockVideo = false
                    lockAudio = !seatInfo.userInfo.allowOpenMicrophone
                }
                roomEngine.lockSeatByAdmin(seatInfo.index, lockParams, CompletionActionCallback(completionHandler))
            } else {
                LogHelper.logMessage(2, logger, "Response: openRemoteCamera failed, user not find:", userID, "message")
                completionHandler?.onFailure(TUICommonDefine.Error.FAILED.value, "user not find")
            }
        }
    }

    override fun closeRemoteCamera(userID: String?, completionHandler: CompletionHandler?) {
        LogHelper.logMessage(0, logger, "API: closeRemoteCamera called with userID=", userID, "message")
        
        // Unlike the open variant, there is no policy check, so any seated user is acted on.
        val seatInfo = findSeatByUserId(userID)
        
        if (seatInfo != null) {
            // For example, a user with allowOpenMicrophone=false gets lockVideo=true and
            // lockAudio=true, so the microphone stays locked while the camera is closed.
            val lockParams = TUIRoomDefine.SeatLockParams().apply {
                lockVideo = true
                lockAudio = !seatInfo.userInfo.allowOpenMicrophone
            }
            roomEngine.lockSeatByAdmin(seatInfo.index, lockParams, CompletionActionCallback(completionHandler))
        } else {
            LogHelper.logMessage(2, logger, "Response: closeRemoteCamera failed, user not find:", userID, "message")
            completionHandler?.onFailure(TUICommonDefine.Error.FAILED.value, "user not find")
        }
    }

    override fun openRemoteMicrophone(userID: String?, policy: DeviceControlPolicy, completionHandler: CompletionHandler?) {
        logger.log(0, "API: openRemoteMicrophone called with userID=$userID, policy=$policy")
        
        if (policy == DeviceControlPolicy.UNLOCK_ONLY) {
            val seatInfo = findSeatByUserId(userID)
            
            if (seatInfo != null) {
                // This mirrors the camera case: the video flag comes from allowOpenCamera, so a
                // user with allowOpenCamera=false gets lockAudio=false and lockVideo=true.
                val lockParams = TUIRoomDefine.SeatLockParams().apply {
                    lockAudio = false
                    lockVideo = !seatInfo.userInfo.allowOpenCamera
                }
                roomEngine.lockSeatByAdmin(seatInfo.index, lockParams, CompletionActionCallback(completionHandler))
            } else {
                LogHelper.logMessage(2, logger, "Response: openRemoteMicrophone failed, user not find:", userID, "message")
                completionHandler?.onFailure(TUICommonDefine.Error.FAILED.value, "user not find")
            }
        }
    }

    override fun closeRemoteMicrophone(userID: String?, completionHandler: CompletionHandler?) {
        LogHelper.logMessage(0, logger, "API: closeRemoteMicrophone called with userID=", userID, "message")
        
        val seatInfo = findSeatByUserId(userID)
        
        if (seatInfo != null) {
            // For example, allowOpenCamera=true gives lockAudio=true and lockVideo=false, which
            // closes the microphone and leaves the camera open.
            val lockParams = TUIRoomDefine.SeatLockParams().apply {
                lockAudio = true
                lockVideo = !seatInfo.userInfo.allowOpenCamera
            }
            roomEngine.lockSeatByAdmin(seatInfo.index, lockParams, CompletionActionCallback(completionHandler))
        } else {
            LogHelper.logMessage(2, logger, "closeRemoteMicrophone failed, user not find:", userID, "message")
            logger.log(0, "Response: closeRemoteMicrophone onFailure with code=${TUICommonDefine.Error.FAILED.value}, message=user not find")
            completionHandler?.onFailure(TUICommonDefine.Error.FAILED.value, "user not find")
        }
    }

    companion object {
        @JvmStatic
        fun isSeatLayoutValid(v: LiveSeatStoreImpl): Boolean {
            val liveID = v.liveInfo?.liveID
            if (liveID == null || liveID.isEmpty()) {
                return false
            }
            val templateID = v.liveInfo?.seatLayoutTemplateID
            return templateID != null && templateID in 1..199
        }

        /**
         * Rebuilds the whole seat list from engine seats in list order, copying index and
         * isLocked. User info comes from the seat plus two flags: whether its userId is in
         * hasAudioStreamUserList, and whether it equals the live owner's userID. An empty input
         * empties the flow.
         */
        @JvmStatic
        fun updateSeatList(v: LiveSeatStoreImpl, list: List<TUIRoomDefine.SeatInfo>) {
            // The lambda ignores the previous list, so old entries are replaced rather than
            // merged.
            v.seatListFlow.update {
                list.map { seat ->
                    val hasAudioStream = v.hasAudioStreamUserList.contains(seat.userId)
                    val isOwner = v.liveInfo?.liveOwner?.userID == seat.userId
                    SeatInfo().apply {
                        index = seat.index
                        isLocked = seat.isLocked
                        userInfo = SeatConverter.toSeatUserInfoWithStatus(seat, hasAudioStream, isOwner)
                    }
                }
            }
        }
    }

}
