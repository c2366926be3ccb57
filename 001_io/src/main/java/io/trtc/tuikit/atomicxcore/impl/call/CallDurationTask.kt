package io.trtc.tuikit.atomicxcore.impl.call

import kotlinx.coroutines.flow.update

// Adds one second to the current call's duration and reschedules itself every second.
class CallDurationTask(private val store: CallListStoreImpl) : Runnable {

    override fun run() {
        store.callInfoFlow.update { info -> info.copy(duration = info.duration + 1L) }
        // The chain stops once reset() has removed the pending tick and set timerHandler to null.
        store.timerHandler?.postDelayed(this, 1000L)
    }
}
