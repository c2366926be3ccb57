/*
 * True when the weak reference's referent has been collected; same test as StaleRefPredicate.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import java.lang.ref.WeakReference

object WeakRefClearedPredicate : (WeakReference<*>) -> Boolean {
    override fun invoke(weakRef: WeakReference<*>): Boolean = weakRef.get() == null
}
