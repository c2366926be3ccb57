/*
 * Clears the group's local state, publishes a GroupDeleted event carrying its groupID, and then
 * reports success.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher

internal suspend fun GroupContactStore.markAsDeleted(handler: CompletionHandler?) {
    runCatching {
        removeGroupState()
        // Subscribers receive the event only after removeGroupState has returned.
        EventDispatcher.publish("GroupDeleted", mapOf("groupID" to groupID))
        handler?.onSuccess()
    }.onFailure { e ->
        if (e !is ErrorCodeException) throw e
        handler?.onFailure(e.errorCode, e.errorMessage)
    }
}
