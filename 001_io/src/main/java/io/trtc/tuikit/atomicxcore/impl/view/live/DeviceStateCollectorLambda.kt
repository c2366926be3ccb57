/*
 * Combines the device store's local mirror type and front-camera flag through mirrorEnabled and
 * hands each result to a MirrorEnabledCollector for the owner; invoke suspends while collection
 * runs.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import kotlinx.coroutines.flow.combine

class DeviceStateCollectorLambda(
    private val owner: CoHostController,
    private val deviceStore: DeviceStore
) {
    suspend fun invoke(): Unit {
        combine(
            deviceStore.deviceState.localMirrorType,
            deviceStore.deviceState.isFrontCamera,
            ::mirrorEnabled
        ).collect(MirrorEnabledCollector(owner))
    }
}
