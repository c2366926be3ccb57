/*
 * Wraps a Ref.BooleanRef as a function whose call stores the value given.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import kotlin.jvm.internal.Ref

internal class BooleanRefSetter(private val flag: Ref.BooleanRef) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        flag.element = value
    }
}
