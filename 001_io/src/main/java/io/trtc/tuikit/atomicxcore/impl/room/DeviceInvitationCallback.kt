/*
 * Answers a device invitation sent to one user for one device type, and keeps the invitation store
 * of the room participant store in step with that answer. An accepted, rejected or timed-out
 * answer takes the stored invitation for that device type and user out of the store. Only when one
 * was stored are the registered listeners told, through a notifier built from that invitation. A
 * cancel removes the entry without telling anyone. Every answer but an error reports success to
 * the optional completion handler; an error removes the entry and passes its code and message to
 * onFailure.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Error
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.RequestCallback

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceType

internal class DeviceInvitationCallback(
    private val roomContext: RoomParticipantStoreImpl,
    private val deviceType: DeviceType,
    private val handler: CompletionHandler?,
    private val userId: String
) : RequestCallback {

    override fun onAccepted(requestID: String, userID: String) {
        // The stored invitation is read before it is removed, because the notifier carries it.
        // When none is stored, no listener is told, but the handler still gets onSuccess.
        val request = roomContext.requestStore.getInvitation(deviceType, userID)
        
        if (request != null) {
            roomContext.requestStore.removeInvitation(deviceType, userID)
            
            roomContext.listenerRegistry.notify(DeviceInvitationAcceptedNotifier(
                request = request,
                owner = roomContext
            ))
        }
        handler?.onSuccess()
    }

    override fun onRejected(requestID: String, userID: String, message: String) {
        val request = roomContext.requestStore.getInvitation(deviceType, userID)
        
        if (request != null) {
            roomContext.requestStore.removeInvitation(deviceType, userID)
            
            roomContext.listenerRegistry.notify(DeviceInvitationDeclinedNotifier(
                request = request,
                owner = roomContext
            ))
        }
        // A rejection still ends in onSuccess. Listeners learn of the decline only through the
        // declined notifier above.
        handler?.onSuccess()
    }

    override fun onCancelled(requestID: String, userID: String) {
        roomContext.requestStore.removeInvitation(deviceType, userID)
        handler?.onSuccess()
    }

    override fun onTimeout(requestID: String, userID: String) {
        val request = roomContext.requestStore.getInvitation(deviceType, userID)
        
        if (request != null) {
            roomContext.requestStore.removeInvitation(deviceType, userID)
            
            roomContext.listenerRegistry.notify(DeviceInvitationTimeoutNotify(
                request = request,
                roomContext = roomContext
            ))
        }
        handler?.onSuccess()
    }

    override fun onError(
        requestId: String?,
        userId: String?,
        error: Error,
        message: String
    ) {
        // The entry is removed by the user ID given at construction, because the userId passed to
        // onError may be null. The handler receives the numeric error.value as the failure code.
        roomContext.requestStore.removeInvitation(deviceType, this.userId)
        handler?.onFailure(error.value, message)
    }
}
