/*
 * Receives the result of opening the local camera, writes it into the shared state of the given
 * DeviceStoreImpl, and then notifies the optional caller handler.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceError
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper

internal class CameraOpenCallback(
    private val store: DeviceStoreImpl,
    private val isFront: Boolean,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onSuccess() {
        LogHelper.logMessage(
            0,
            store.logger,
            "roomEngine openLocalCamera success",
            "",
            "message"
        )
        store.cameraStatus.value = DeviceStatus.ON
        store.cameraError.value = DeviceError.NO_ERROR
        // isFront is recorded only on success; a failed open leaves the previous camera direction
        // in place.
        store.isFrontCamera.value = isFront
        completionHandler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.cameraStatus.value = DeviceStatus.OFF
        // Status goes back to OFF and the engine error is mapped, for example
        // CAMERA_NOT_AUTHORIZED becomes NO_SYSTEM_PERMISSION, while the handler gets the raw
        // numeric code.
        store.cameraError.value = DeviceConverter.toDeviceError(error)
        store.logger.log(2, "roomEngine openLocalCamera fail, error: $error, message: $message")
        completionHandler?.onFailure(error.value, message)
    }
}
