/*
 * Copies each invoked Boolean into the shared BooleanRef so the caller can read it later.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import kotlin.jvm.internal.Ref

internal class ThirdBooleanSetter(private val flag: Ref.BooleanRef) : (Boolean) -> Unit {
    override operator fun invoke(value: Boolean) {
        flag.element = value
    }
}
