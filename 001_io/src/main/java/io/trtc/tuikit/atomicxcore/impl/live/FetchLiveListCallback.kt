/*
 * Applies one page of the engine's live list to the store. A request made with a previous cursor
 * appends new items, and one without a cursor replaces the whole list. The returned cursor is
 * stored for the next fetch, and errors leave both the list and the cursor untouched.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import kotlinx.coroutines.flow.update

internal class FetchLiveListCallback(
    private val store: LiveListStoreImpl,
    private val previousCursor: String?,
    private val handler: CompletionHandler?
) : TUILiveListManager.LiveInfoListCallback {
    override fun onSuccess(result: TUILiveListManager.LiveInfoListResult) {
        store.logger.log(0, "fetchLiveList onSuccess")
        val liveInfoList = result.liveInfoList
        val cursor = result.cursor
        // A null or empty previous cursor means this is the first page.
        if (!previousCursor.isNullOrEmpty()) {
            val newItems = liveInfoList.map { it.toLiveInfo() }
            if (newItems.isNotEmpty()) {
                val existingIds = store.liveListFlow.value.map { it.liveID }.toSet()
                // Drops items whose liveID is already listed: for example, existing [a,b] plus
                // page [b,c] appends only c.
                val deduped = newItems.filter { !existingIds.contains(it.liveID) }
                if (deduped.isNotEmpty()) {
                    store.liveListFlow.update { existing ->
                        existing + deduped
                    }
                }
            }
        } else {
            store.liveListFlow.value = liveInfoList.map { it.toLiveInfo() }
        }
        // The cursor is stored on both paths, even when it is empty or unchanged.
        store.cursorFlow.value = cursor

        handler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "fetchLiveList onError: $error, $message")
        handler?.onFailure(error.value, message)
    }
}
