package io.trtc.tuikit.atomicxcore.impl.room

import kotlinx.coroutines.flow.MutableStateFlow

// Replaces the element with the same key or appends it, retrying until the update is applied atomically.
fun <T> MutableStateFlow<List<T>>.upsertByKey(
    item: T,
    keySelector: (T) -> Any?,
) {
    while (true) {
        val current = value
        // Only the first element with a matching key is replaced. Later elements with the same key
        // stay in the list.
        val index = current.indexOfFirst { keySelector(it) == keySelector(item) }
        val next = if (index == -1) {
            current + item
        } else {
            current.toMutableList().also { it[index] = item }
        }
        if (compareAndSet(current, next)) return
    }
}
