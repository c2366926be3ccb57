/*
 * Handles the result of accepting a group application. Unlike the friend flow, the matching entry
 * stays in groupApplicationList and only its status changes. On success, the entry is marked as
 * handled by the current user with an agreed result, and then the handler is told.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationHandledResult
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationHandledStatus
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationInfo
import kotlinx.coroutines.flow.update

internal class AcceptGroupCallback(
    private val store: ContactListStoreImpl,
    private val handler: CompletionHandler?,
    private val info: GroupApplicationInfo
) : V2TIMCallback {
    override fun onSuccess() {
        // update rewrites the whole list through a compare-and-set retry, so this lambda may run
        // more than once and must stay free of side effects.
        store.groupApplicationList.update { list ->
            list.map { item ->
                if (item.applicationID == info.applicationID &&
                    item.handledStatus == GroupApplicationHandledStatus.UNHANDLED
                ) {
                    item.copy(
                        handledStatus = GroupApplicationHandledStatus.BY_MYSELF,
                        handledResult = GroupApplicationHandledResult.AGREED
                    )
                } else {
                    item
                }
            }
        }
        handler?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        // Falls back to a fixed message when the SDK gives no description.
        handler?.onFailure(code, desc ?: "Accept group application failed")
    }
}
