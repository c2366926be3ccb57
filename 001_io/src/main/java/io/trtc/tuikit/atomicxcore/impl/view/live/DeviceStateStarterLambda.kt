/*
 * A suspending wrapper that delegates to CoHostController.collectDeviceState with the stored owner
 * and device store.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.device.DeviceStore

class DeviceStateStarterLambda(
    private val owner: CoHostController,
    private val deviceStore: DeviceStore
) {
    suspend fun invoke(): Unit = CoHostController.collectDeviceState(owner, deviceStore)
}
