package io.trtc.tuikit.atomicxcore.impl.message

import kotlin.jvm.internal.Ref

// Stores the reported result in the shared flag.
class UpdateSuccessFlagLambda(private val flag: Ref.BooleanRef) : (Boolean) -> Unit {
    /**
     * Each call overwrites the flag, so it keeps the last value reported.
     */
    override fun invoke(value: Boolean) { flag.element = value }
}
