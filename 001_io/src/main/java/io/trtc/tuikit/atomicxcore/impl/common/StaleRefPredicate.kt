/*
 * Matches weak references whose referent has been collected, for pruning lists.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import java.lang.ref.WeakReference

object StaleRefPredicate : (WeakReference<*>) -> Boolean {
    override fun invoke(weakRef: WeakReference<*>): Boolean = weakRef.get() == null
}
