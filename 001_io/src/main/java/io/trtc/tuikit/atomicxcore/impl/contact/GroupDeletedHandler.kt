/*
 * Handles a group's deletion by clearing the store's state, publishing a "GroupDeleted" event
 * carrying the group ID, and then reporting success. An ErrorCodeException raised by these steps
 * is passed to onFailure instead.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher

internal class GroupDeletedHandler(
    private val store: GroupContactStore,
    private val completionHandler: CompletionHandler?
) {
    suspend operator fun invoke() {
        try {
            store.clearState()
            EventDispatcher.publish("GroupDeleted", mapOf("groupID" to store.groupID))
            completionHandler?.onSuccess()
        } catch (e: ErrorCodeException) {
            completionHandler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
