package io.trtc.tuikit.atomicxcore.impl.message

import kotlin.jvm.internal.Ref

// Stores the reported result in the shared flag.
class UpdateRemovedFlagLambda(private val flag: Ref.BooleanRef) : (Boolean) -> Unit {
    /**
     * Each call overwrites the flag, so it holds the latest value reported.
     */
    override fun invoke(value: Boolean) { flag.element = value }
}
