/*
 * Receives the result of opening the microphone, writes status and error into the given
 * DeviceStoreImpl, and then calls the optional handler.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceError
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper

internal class MicrophoneOpenCallback(
    private val store: DeviceStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUICommonDefine.Callback {

    override fun onSuccess() {
        LogHelper.logMessage(
            0,
            store.logger,
            "Response: callEngine openMicrophone success",
            "",
            "message"
        )
        store.microphoneStatus.value = DeviceStatus.ON
        store.microphoneError.value = DeviceError.NO_ERROR
        completionHandler?.onSuccess()
    }

    override fun onError(errCode: Int, errMsg: String?) {
        store.logger.log(2, "Response: callEngine openMicrophone failed code=$errCode, message=$errMsg")
        store.microphoneStatus.value = DeviceStatus.OFF
        // The raw code is turned back into an engine error so the shared mapping applies; for
        // example MICROPHONE_DEVICE_EMPTY yields NO_DEVICE_DETECTED.
        store.microphoneError.value = DeviceConverter.toDeviceError(
            TUICommonDefine.Error.fromInt(errCode)
        )
        // A null message reaches the handler as an empty string.
        completionHandler?.onFailure(errCode, errMsg ?: "")
    }
}
