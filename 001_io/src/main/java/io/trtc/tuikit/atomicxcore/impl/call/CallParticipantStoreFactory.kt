/*
 * A stateless function object; each invocation builds a separate CallParticipantStoreImpl.
 */
package io.trtc.tuikit.atomicxcore.impl.call

/**
 * Creates a new CallParticipantStoreImpl.
 */
internal object CallParticipantStoreFactory : () -> CallParticipantStoreImpl {
    override fun invoke(): CallParticipantStoreImpl {
        return CallParticipantStoreImpl()
    }
}
