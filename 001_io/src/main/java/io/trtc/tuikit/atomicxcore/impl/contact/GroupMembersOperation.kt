/*
 * Adds users to the group, reports success, and then refreshes the store.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

internal suspend fun GroupContactStore.addMembers(
    userIDs: List<String>,
    handler: CompletionHandler?,
) {
    runCatching {
        addMembers(userIDs)
        // The handler hears success before refresh runs.
        handler?.onSuccess()
        // If refresh throws an ErrorCodeException, the handler receives onFailure after onSuccess
        // has already been called.
        refresh()
    }.onFailure { e ->
        if (e !is ErrorCodeException) throw e
        handler?.onFailure(e.errorCode, e.errorMessage)
    }
}
