/*
 * Success action that does nothing; default for CompletionActionCallback.
 */
package io.trtc.tuikit.atomicxcore.impl.common

object NoOpSuccessAction : () -> Unit {
    override fun invoke() {}
}
