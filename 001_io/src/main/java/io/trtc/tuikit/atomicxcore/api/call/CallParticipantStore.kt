package io.trtc.tuikit.atomicxcore.api.call

import io.trtc.tuikit.atomicxcore.impl.call.CallParticipantStoreImpl

/**
 * Call participant store
 *
 * Manages call participant related state data, including:
 * - Local participant information (selfInfo)
 * - All participant list (allParticipants)
 * - Speaker volumes (speakerVolumes)
 * - Network quality (networkQualities)
 *
 * [Features]
 * - Singleton mode, unified management of all observer state for call participants
 */
abstract class CallParticipantStore {

    /**
     * call participant state
     *
     * Includes:
     * - Self user information (selfInfo)
     * - Participant list (allParticipants)
     * - Participant volume information (speakerVolumes)
     * - Participant network quality information (networkQualities)
     */
    abstract var observerState: CallParticipantState

    /**
     * The value is read once, when the companion is first initialized, and stored in a val, so
     * every access to shared returns the same object.
     */
    companion object {

        /**
         * Singleton
         */
        @JvmStatic
        val shared: CallParticipantStore = CallParticipantStoreImpl.lazyInstance.value

    }
}
