/*
 * On a successful cancel of the application, logs it and clears the store's pending applyRequest.
 */
package io.trtc.tuikit.atomicxcore.impl.live

internal class CancelApplicationAction(
    private val coGuestStore: CoGuestStoreImpl
) : (() -> Unit) {
    override fun invoke() {
        coGuestStore.localLogger.log(0, "Response: cancelApplication onSuccess")
        coGuestStore.applyRequest = null
    }
}
