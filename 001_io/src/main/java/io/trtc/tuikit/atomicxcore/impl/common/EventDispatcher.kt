/*
 * Process-wide publish and subscribe keyed by name, holding observers weakly so a subscription
 * alone does not keep them alive.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal object EventDispatcher {
    private val registry = ConcurrentHashMap<String, CopyOnWriteArrayList<WeakReference<KeyValueListener>>>()

    fun subscribe(name: String, observer: KeyValueListener) {
        val listeners = registry.getOrPut(name) { CopyOnWriteArrayList() }
        // Prunes collected entries first, then skips an observer already present by identity.
        listeners.removeAll(StaleRefPredicate)
        if (listeners.any { weakRef -> weakRef.get() === observer }) return
        listeners.add(WeakReference(observer))
    }

    @JvmStatic
    fun publish(name: String, data: Any) {
        // A name with no subscribers yet is simply dropped.
        val listeners = registry[name] ?: return
        listeners.forEach { weakRef ->
            val observer = weakRef.get()
            if (observer == null) {
                // Removing during forEach is allowed because CopyOnWriteArrayList iterates over a
                // snapshot.
                listeners.remove(weakRef)
            } else {
                observer.onKeyValue(name, data)
            }
        }
    }
}
