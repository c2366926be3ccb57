/*
 * Handles the room engine's answer to a local microphone open. On success it marks the microphone
 * ON and clears the error before telling the handler. On failure it marks the microphone OFF and
 * stores the converted error, then passes the handler the numeric code and the message, or "" when
 * the message is null.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceError
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper

internal class OpenMicrophoneCallback(
    private val store: DeviceStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onSuccess() {
        val message = "roomEngine openLocalMicrophone success"
        LogHelper.logMessage(0, store.logger, message, "", "message")
        // The flows are written before the handler runs, so a handler that reads the store sees
        // the new state.
        store.microphoneStatus.value = DeviceStatus.ON
        store.microphoneError.value = DeviceError.NO_ERROR
        completionHandler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String?) {
        store.logger.log(2, "roomEngine openLocalMicrophone fail, error: $error, message: $message")
        store.microphoneStatus.value = DeviceStatus.OFF
        store.microphoneError.value = DeviceConverter.toDeviceError(error)
        completionHandler?.onFailure(error.value, message ?: "")
    }
}
