/*
 * Generic list of weakly held listeners. Adding ignores null and duplicates by equals, and removal
 * matches by equals. Dispatch prunes collected entries, then calls the block on each live
 * listener.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class WeakListenerRegistry<T : Any> {
    internal val listeners = CopyOnWriteArrayList<WeakReference<T>>()

    fun addListener(listener: T?) {
        listener ?: return
        val alreadyRegistered = listeners.any { weakRef -> weakRef.get() == listener }
        if (alreadyRegistered) return
        listeners.add(WeakReference(listener))
    }

    fun removeListener(listener: T?) {
        listener ?: return
        listeners.removeAll(WeakRefEqualsPredicate(listener))
    }

    fun dispatch(block: (T) -> Unit) {
        listeners.removeAll(StaleRefPredicate)
        listeners.forEach { weakRef ->
            val listener = weakRef.get() ?: return@forEach
            block(listener)
        }
    }

    /**
     * Same as dispatch, but the block takes the listener as its receiver.
     */
    fun notify(block: T.() -> Unit) = dispatch(block)
}
