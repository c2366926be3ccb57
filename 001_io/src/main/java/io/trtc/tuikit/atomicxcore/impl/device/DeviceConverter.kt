/*
 * Maps engine errors, network info and network quality onto the kit's own device types for the
 * camera and microphone callbacks and the room observer.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine

import io.trtc.tuikit.atomicxcore.api.device.DeviceError
import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo
import io.trtc.tuikit.atomicxcore.api.device.NetworkQuality

internal object DeviceConverter {

    /**
     * Convert TUICommonDefine.Error to DeviceError
     */
    fun toDeviceError(error: TUICommonDefine.Error): DeviceError {
        return when (error) {
            TUICommonDefine.Error.SUCCESS -> DeviceError.NO_ERROR
            // Camera and microphone both map to NO_DEVICE_DETECTED, so the result alone does not
            // say which device was missing; the callback that made the call tells them apart.
            TUICommonDefine.Error.CAMERA_DEVICE_EMPTY -> DeviceError.NO_DEVICE_DETECTED
            TUICommonDefine.Error.MICROPHONE_DEVICE_EMPTY -> DeviceError.NO_DEVICE_DETECTED
            // Three errors collapse to NO_SYSTEM_PERMISSION, and any error not listed here becomes
            // UNKNOWN_ERROR.
            TUICommonDefine.Error.CAMERA_NOT_AUTHORIZED -> DeviceError.NO_SYSTEM_PERMISSION
            TUICommonDefine.Error.MICROPHONE_NOT_AUTHORIZED -> DeviceError.NO_SYSTEM_PERMISSION
            TUICommonDefine.Error.PERMISSION_DENIED -> DeviceError.NO_SYSTEM_PERMISSION
            else -> DeviceError.UNKNOWN_ERROR
        }
    }

    /**
     * Convert TUICommonDefine.NetworkInfo to NetworkInfo
     */
    fun toNetworkInfo(networkInfo: TUICommonDefine.NetworkInfo): NetworkInfo {
        return NetworkInfo(
            networkInfo.userId ?: "",
            toNetworkQuality(networkInfo.quality),
            networkInfo.upLoss,
            networkInfo.downLoss,
            networkInfo.delay
        )
    }

    /**
     * Convert TUICommonDefine.NetworkQuality to NetworkQuality
     */
    private fun toNetworkQuality(networkQuality: TUICommonDefine.NetworkQuality): NetworkQuality {
        // There is no else branch, so every engine quality constant must appear here for the when
        // to compile.
        return when (networkQuality) {
            TUICommonDefine.NetworkQuality.UNKNOWN -> NetworkQuality.UNKNOWN
            TUICommonDefine.NetworkQuality.EXCELLENT -> NetworkQuality.EXCELLENT
            TUICommonDefine.NetworkQuality.GOOD -> NetworkQuality.GOOD
            TUICommonDefine.NetworkQuality.POOR -> NetworkQuality.POOR
            TUICommonDefine.NetworkQuality.BAD -> NetworkQuality.BAD
            TUICommonDefine.NetworkQuality.VERY_BAD -> NetworkQuality.VERY_BAD
            TUICommonDefine.NetworkQuality.DOWN -> NetworkQuality.DOWN
        }
    }
}
