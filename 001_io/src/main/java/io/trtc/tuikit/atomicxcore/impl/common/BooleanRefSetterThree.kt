/*
 * Callable that writes each Boolean it receives into the shared Ref.BooleanRef.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import kotlin.jvm.internal.Ref

class BooleanRefSetterThree(private val flagRef: Ref.BooleanRef) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) { flagRef.element = value }
}
