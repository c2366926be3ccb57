package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that ignores its scope and only delegates to observeFrontCamera.
 */
class DeviceStoreFrontCameraActionLambda(
    private val viewModel: CoHostController,
    private val store: DeviceStore
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.observeFrontCamera(store)
    }
}
