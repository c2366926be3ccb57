/*
 * Listens to room engine events and applies them to a LiveCoreView held through a WeakReference,
 * so view-dependent steps do nothing once the view is gone. Room dismissal and being kicked out
 * both end in unsubscribeRoomData. Seat list changes choose the local video mute placeholder and
 * apply the local seat's audio and video locks. Video state changes are logged with an observer id
 * and passed to updatePlayStream.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import io.trtc.tuikit.atomicxcore.api.view.LiveCoreView
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import java.lang.ref.WeakReference

internal class LiveCoreViewImplObserver(coreView: LiveCoreView) : TUIRoomObserver() {

    private val logger = LoggerFactory.createLogger("LiveCoreViewImplObserver", "file", "LiveCoreViewImplObserver")
    /**
     * This identity hash only tags log lines, so output from different observer instances can be
     * told apart.
     */
    private val observerId = hashCode()
    private val viewRef = WeakReference(coreView)

    override fun onRoomDismissed(roomId: String?, reason: TUIRoomDefine.RoomDismissedReason?) {
        viewRef.get()?.unsubscribeRoomData()
    }

    override fun onKickedOutOfRoom(roomId: String?, reason: TUIRoomDefine.KickedOutOfRoomReason?, message: String?) {
        viewRef.get()?.unsubscribeRoomData()
    }

    override fun onSeatListChanged(
        seatList: MutableList<TUIRoomDefine.SeatInfo?>,
        seatedList: MutableList<TUIRoomDefine.SeatInfo>?,
        leftList: MutableList<TUIRoomDefine.SeatInfo>?
    ) {
        viewRef.get()?.let { view ->
            // The big placeholder is used while at most one user is seated.
            val isSingleSeat = seatList.filter { !it?.userId.isNullOrEmpty() }.size <= 1
            // The mute image changes only when both bitmaps are set. Example: seats with user ids
            // a, empty and null count as one occupied seat, so the big bitmap is used; seats a and
            // b count as two, so the small bitmap is used.
            if (view.bigPlaceholderBitmap != null && view.smallPlaceholderBitmap != null) {
                TUIRoomEngine.sharedInstance().setLocalVideoMuteImage(
                    if (isSingleSeat) {
                        view.bigPlaceholderBitmap
                    } else {
                        view.smallPlaceholderBitmap
                    }
                )
            }
        }
        val selfUserId = TUIRoomEngine.getSelfInfo().userId
        // If the local user holds no seat, the microphone-muted state is reset to false and the
        // lock checks below are skipped.
        val mySeat = seatList.firstOrNull { it?.userId == selfUserId } ?: run {
            (viewRef.get()?.coreState?.mediaState?.isMicrophoneMuted as? MutableLiveData<Boolean>)?.value = false
            return
        }
        // A locked audio seat forces the muted state to true; an unlocked seat leaves the current
        // value unchanged.
        if (mySeat.isAudioLocked) {
            (viewRef.get()?.coreState?.mediaState?.isMicrophoneMuted as? MutableLiveData<Boolean>)?.value = true
        }
        // A video lock stops the local camera through the view.
        if (mySeat.isVideoLocked) {
            viewRef.get()?.stopCamera()
        }
    }

    override fun onUserVideoStateChanged(
        userId: String,
        streamType: TUIRoomDefine.VideoStreamType,
        hasVideo: Boolean,
        reason: TUIRoomDefine.ChangeReason?
    ) {
        logger.log(
            0,
            "oid:$observerId, onUserVideoStateChanged:" +
                    "userId$userId, streamType$streamType, hasVideo$hasVideo, reason$reason"
        )
        viewRef.get()?.let { view ->
            view.updatePlayStream(userId, streamType, hasVideo)
        }
    }
}
