/*
 * Copies a device status flow into the CoHostController's microphone-opened LiveData, where ON
 * becomes true and any other status false. The cast assumes the LiveData is mutable, and setting
 * value requires the main thread.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import kotlinx.coroutines.flow.FlowCollector

internal class MicrophoneOpenedCollector(private val owner: CoHostController) : FlowCollector<DeviceStatus> {
    override suspend fun emit(value: DeviceStatus) {
        (owner.coreState.mediaState.isMicrophoneOpened as MutableLiveData<Boolean>).value = value == DeviceStatus.ON
    }
}
