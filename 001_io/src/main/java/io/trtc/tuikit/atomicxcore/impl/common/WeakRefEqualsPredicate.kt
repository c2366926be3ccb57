/*
 * Matches weak references whose current referent equals the given object;
 * WeakListenerRegistry.removeListener uses it.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import java.lang.ref.WeakReference

class WeakRefEqualsPredicate(private val expected: Any) : (WeakReference<*>) -> Boolean {
    override fun invoke(weakRef: WeakReference<*>): Boolean = weakRef.get() == expected
}
