/*
 * Loads several groups through GroupContactStore.loadGroupList and reports the result to an
 * optional handler. Only an ErrorCodeException is turned into onFailure.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

internal class GroupListLoadCoroutine(
    private val owner: GroupContactStore,
    private val groupIds: List<String>,
    private val handler: CompletionHandler?
) {
    suspend fun load() {
        try {
            owner.loadGroupList(groupIds)
            handler?.onSuccess()
            // The refresh runs only after loadGroupList returns, and after the handler has already
            // been told the load succeeded.
            owner.refresh()
        } catch (e: ErrorCodeException) {
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
