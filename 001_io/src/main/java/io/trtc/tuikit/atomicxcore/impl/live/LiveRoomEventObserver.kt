/*
 * Turns room-engine callbacks into changes to the live list store's current LiveInfo and into
 * listener notifications. On room dismissal, kick-out and user-sig expiry, the handler first calls
 * setLiveQos(false) if the current seat layout template id fails the validity check. It then
 * destroys the live-core session for the current liveID and resets currentLiveInfoFlow to an empty
 * LiveInfo. Going offline only runs the QoS step. Engine reason enums are mapped one-to-one onto
 * the public reasons before listeners are told. Metadata changes are merged into the current
 * LiveInfo.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver

import io.trtc.tuikit.atomicxcore.api.live.LiveEndedReason
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveKickedOutReason

internal class LiveRoomEventObserver(private val controller: LiveListStoreImpl) : TUIRoomObserver() {

    override fun onRoomDismissed(roomID: String, reason: TUIRoomDefine.RoomDismissedReason) {
        controller.logger.log(0, "onRoomDismissed: $roomID, $reason")
        if (!LiveListStoreImpl.isValidSeatLayoutTemplateId(controller.currentLiveInfoFlow.value.seatLayoutTemplateID)) {
            controller.setLiveQos(false)
        }
        // liveID is read before destroyLive and the reset below, so the will-leave notice and the
        // destroy call both name the room being left.
        val liveID = controller.currentLiveInfoFlow.value.liveID
        controller.eventDispatcher.notify(
            WillLeaveRoomNotifier(liveID)
        )
        LiveCoreAccessor.getLiveCore().destroyLive(liveID)
        // The reset happens only when the dismissed roomID matches the current liveID, so a
        // dismissal that names another room keeps the current LiveInfo.
        if (controller.currentLiveInfoFlow.value.liveID == roomID) {
            controller.currentLiveInfoFlow.value = LiveInfo()
        }
        // This when is used as an expression, so it must cover every RoomDismissedReason; a new
        // engine value would stop this from compiling until it is mapped.
        val endedReason = when (reason) {
            TUIRoomDefine.RoomDismissedReason.BY_OWNER -> LiveEndedReason.ENDED_BY_HOST
            TUIRoomDefine.RoomDismissedReason.BY_SERVER -> LiveEndedReason.ENDED_BY_SERVER
        }
        controller.listenerRegistry.notify {
            // Listeners receive the engine's roomID rather than the cached liveID, with an empty
            // message.
            onLiveEnded(roomID, endedReason, "")
        }
    }

    override fun onKickedOutOfRoom(roomID: String, reason: TUIRoomDefine.KickedOutOfRoomReason, message: String) {
        controller.logger.log(0, "onKickedOutOfRoom: roomID:$roomID, reason:$reason, message:$message")
        if (!LiveListStoreImpl.isValidSeatLayoutTemplateId(controller.currentLiveInfoFlow.value.seatLayoutTemplateID)) {
            controller.setLiveQos(false)
        }
        // The destroy call uses the current liveID, read before the conditional reset below.
        LiveCoreAccessor.getLiveCore().destroyLive(controller.currentLiveInfoFlow.value.liveID)
        if (controller.currentLiveInfoFlow.value.liveID == roomID) {
            controller.currentLiveInfoFlow.value = LiveInfo()
        }
        // This is an exhaustive one-to-one mapping; for example, NETWORK_DISCONNECTED becomes
        // FOR_NETWORK_DISCONNECTED.
        val torReason = when (reason) {
            TUIRoomDefine.KickedOutOfRoomReason.BY_ADMIN -> LiveKickedOutReason.BY_ADMIN
            TUIRoomDefine.KickedOutOfRoomReason.BY_LOGGED_ON_OTHER_DEVICE -> LiveKickedOutReason.BY_LOGGED_ON_OTHER_DEVICE
            TUIRoomDefine.KickedOutOfRoomReason.BY_SERVER -> LiveKickedOutReason.BY_SERVER
            TUIRoomDefine.KickedOutOfRoomReason.NETWORK_DISCONNECTED -> LiveKickedOutReason.FOR_NETWORK_DISCONNECTED
            TUIRoomDefine.KickedOutOfRoomReason.JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE -> LiveKickedOutReason.FOR_JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE
            TUIRoomDefine.KickedOutOfRoomReason.COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT -> LiveKickedOutReason.FOR_COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT
        }
        // The engine's message text is passed through unchanged.
        controller.listenerRegistry.notify(KickedOutNotifier(roomID, torReason, message))
    }

    /**
     * Only the QoS step runs here; the live session and currentLiveInfoFlow are left as they were.
     */
    override fun onKickedOffLine(message: String) {
        controller.logger.log(0, "onKickedOffLine: message:$message")
        if (!LiveListStoreImpl.isValidSeatLayoutTemplateId(controller.currentLiveInfoFlow.value.seatLayoutTemplateID)) {
            controller.setLiveQos(false)
        }
    }

    override fun onUserSigExpired() {
        val message = "onUserSigExpired"
        controller.logger.log(0, message)
        if (!LiveListStoreImpl.isValidSeatLayoutTemplateId(controller.currentLiveInfoFlow.value.seatLayoutTemplateID)) {
            controller.setLiveQos(false)
        }
        LiveCoreAccessor.getLiveCore().destroyLive(controller.currentLiveInfoFlow.value.liveID)
        // This callback carries no room id to compare, so the reset is unconditional.
        controller.currentLiveInfoFlow.value = LiveInfo()
    }

    override fun onRoomMetadataChanged(key: String, value: String) {
        val flow = controller.currentLiveInfoFlow
        // copy keeps every other field, and map plus overwrites an existing key; for example,
        // metaData {a=1} with key a and value 2 becomes {a=2}.
        flow.value = flow.value.copy(
            metaData = controller.currentLiveInfoFlow.value.metaData + (key to value)
        )
    }
}
