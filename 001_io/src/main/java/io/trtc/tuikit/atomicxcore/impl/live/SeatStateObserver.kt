/*
 * Keeps the seat store in step with room engine events. On a seat-list change, it first compares
 * the local user's audio and video locks with the last seen seat and notifies listeners of each
 * flip, then feeds the list to updateSeatList if the layout check passes. Volume, audio and video
 * events update the volume map and the sets of users with streams, and audio events also patch
 * seat microphone status.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import kotlinx.coroutines.flow.update

/**
 * 座位状态观察者
 *
 * 监听 TUIRoomEngine 的座位列表变化、音量变化、音频和视频流事件。
 */
internal class SeatStateObserver(
    private val store: LiveSeatStoreImpl
) : TUIRoomObserver() {

    override fun onSeatListChanged(
        seatList: List<TUIRoomDefine.SeatInfo>,
        seatedList: List<TUIRoomDefine.SeatInfo>,
        leftList: List<TUIRoomDefine.SeatInfo>
    ) {
        // The local user's seat is found by matching the engine's self userId; null means that
        // user holds no seat in this list.
        val seatInfo = seatList.firstOrNull { it.userId == TUIRoomEngine.getSelfInfo().userId }
        if (seatInfo != null) {
            // emptySeatInfo holds the local user's previous seat, so listeners hear only about
            // lock flags that changed, not about every list push.
            if (seatInfo.isVideoLocked != store.emptySeatInfo.isVideoLocked) {
                if (seatInfo.isVideoLocked) {
                    store.listenerRegistry.notify(LocalCameraClosedNotifier)
                } else {
                    store.listenerRegistry.notify(LocalCameraOpenedNotifier)
                }
            }
            if (seatInfo.isAudioLocked != store.emptySeatInfo.isAudioLocked) {
                if (seatInfo.isAudioLocked) {
                    store.listenerRegistry.notify(LocalMicClosedNotifier)
                } else {
                    store.listenerRegistry.notify(LocalMicOpenedNotifier)
                }
            }
            store.emptySeatInfo = seatInfo
        } else {
            // Once the user holds no seat, the baseline resets to a default SeatInfo, so the next
            // seat taken is compared against default lock flags.
            store.emptySeatInfo = TUIRoomDefine.SeatInfo()
        }

        // The lock notifications above fire even when this check fails; only the store's seat list
        // update is skipped.
        if (!LiveSeatStoreImpl.isSeatLayoutValid(store)) return

        LiveSeatStoreImpl.updateSeatList(store, seatList)
    }

    override fun onUserVoiceVolumeChanged(volumeMap: Map<String, Int>) {
        // The flow receives a fresh copy of the whole map, so users absent from this event lose
        // their volume entry.
        store.seatMapFlow.update { volumeMap.toMutableMap() }
    }

    override fun onUserAudioStateChanged(
        userID: String,
        hasAudio: Boolean,
        reason: TUIRoomDefine.ChangeReason
    ) {
        // Stream membership is recorded before the layout check, so it stays current even when
        // seats are not patched.
        if (hasAudio) store.hasAudioStreamUserList.add(userID) else store.hasAudioStreamUserList.remove(userID)
        if (!LiveSeatStoreImpl.isSeatLayoutValid(store)) return

        val newStatus = if (hasAudio) {
            DeviceStatus.ON
        } else {
            DeviceStatus.OFF
        }
        store.seatListFlow.update { seats ->
            seats.map { seat ->
                if (seat.userInfo.userID == userID) {
                    seat.copy(
                        userInfo = seat.userInfo.copy(microphoneStatus = newStatus)
                    )
                } else {
                    seat
                }
            }
        }
    }

    override fun onUserVideoStateChanged(
        userID: String,
        streamType: TUIRoomDefine.VideoStreamType?,
        hasVideo: Boolean,
        reason: TUIRoomDefine.ChangeReason?
    ) {
        store.logger.log(
            0,
            "onUserVideoStateChanged:userID${userID}, streamType${streamType}, hasVideo${hasVideo}, reason${reason}"
        )
        // Video changes are only logged and recorded here; seat camera status is left untouched.
        if (hasVideo) store.hasVideoStreamUserList.add(userID) else store.hasVideoStreamUserList.remove(userID)
    }
}
