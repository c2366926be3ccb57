/*
 * Handles the outcome of a device request for one device type. It reads the request cached for
 * that device in the participant store, removes it, hands a notify object to the listener
 * registry, and then completes the optional handler.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceType

internal class DeviceRequestCallback(
    private val manager: RoomParticipantStoreImpl,
    private val device: DeviceType,
    private val handler: CompletionHandler?
) : TUIRoomDefine.RequestCallback {
    override fun onAccepted(requestID: String, userID: String) {
        // Accepted, rejected and timed-out outcomes notify only if a request is still cached for
        // this device. The handler is completed either way.
        manager.requestStore.cachedRequests[device]?.let {
            manager.requestStore.cachedRequests.remove(device)
            manager.listenerRegistry.notify(DeviceRequestApprovedNotify(it))
        }
        handler?.onSuccess()
    }

    override fun onRejected(requestID: String, userID: String, message: String) {
        manager.requestStore.cachedRequests[device]?.let {
            manager.requestStore.cachedRequests.remove(device)
            manager.listenerRegistry.notify(DeviceRequestRejectedNotify(it))
        }
        handler?.onSuccess()
    }

    override fun onCancelled(requestID: String, userID: String) {
        // A cancel removes the cache entry without notifying any listener.
        manager.requestStore.cachedRequests.remove(device)
        handler?.onSuccess()
    }

    override fun onTimeout(requestID: String, userID: String) {
        manager.requestStore.cachedRequests[device]?.let {
            manager.requestStore.cachedRequests.remove(device)
            manager.listenerRegistry.notify(DeviceRequestTimeoutNotify(it))
        }
        handler?.onSuccess()
    }

    override fun onError(requestID: String?, userID: String?, error: TUICommonDefine.Error, message: String) {
        // The entry is dropped, and the handler receives the engine error's numeric value and
        // message.
        manager.requestStore.cachedRequests.remove(device)
        handler?.onFailure(error.value, message)
    }
}
