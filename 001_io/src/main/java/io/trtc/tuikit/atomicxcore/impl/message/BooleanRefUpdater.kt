/*
 * Wraps a Ref.BooleanRef as a function that writes each passed value into it.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import kotlin.jvm.internal.Ref

internal class BooleanRefUpdater(private val flag: Ref.BooleanRef) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        flag.element = value
    }
}
