/*
 * Collects camera DeviceStatus values and writes whether the camera is on into
 * mediaState.isCameraOpened.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import androidx.lifecycle.MutableLiveData
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import kotlinx.coroutines.flow.FlowCollector

internal class CoreStateCameraStatusCollector(
    private val state: CoHostController
) : FlowCollector<DeviceStatus> {
    /**
     * Any status other than DeviceStatus.ON is reported as a closed camera.
     */
    override suspend fun emit(value: DeviceStatus) {
        (state.coreState.mediaState.isCameraOpened as MutableLiveData<Boolean>).value =
            value == DeviceStatus.ON
    }
}
