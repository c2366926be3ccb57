/*
 * Calls CoHostController.observeDeviceState for the owner with null and ignores result.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

class DeviceStoreContinuation3(
    private val owner: CoHostController
) {
    suspend fun invokeSuspend(result: Any?): Unit = CoHostController.observeDeviceState(owner, null)
}
