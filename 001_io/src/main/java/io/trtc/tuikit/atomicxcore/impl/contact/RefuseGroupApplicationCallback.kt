/*
 * Completes an SDK request to refuse a group application. On success it marks the matching
 * application in ContactListStoreImpl as refused by the current user, then notifies the caller; on
 * error it forwards the SDK code and message.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationHandledResult
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationHandledStatus
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationInfo
import kotlinx.coroutines.flow.update

internal class RefuseGroupApplicationCallback(
    private val store: ContactListStoreImpl,
    private val handler: CompletionHandler?,
    private val info: GroupApplicationInfo
) : V2TIMCallback {

    override fun onSuccess() {
        val m = store
        val i = info
        // update replaces the list atomically, so a concurrent write to groupApplicationList is
        // not lost. Only entries with the same applicationID that are still UNHANDLED change. For
        // example, an entry already handled elsewhere keeps its status, while two unhandled
        // entries sharing the ID both become REFUSED by myself.
        m.groupApplicationList.update { list ->
            list.map { item ->
                if (item.applicationID == i.applicationID &&
                    item.handledStatus == GroupApplicationHandledStatus.UNHANDLED
                ) {
                    item.copy(handledStatus = GroupApplicationHandledStatus.BY_MYSELF, handledResult = GroupApplicationHandledResult.REFUSED)
                } else {
                    item
                }
            }
        }
        // The handler is called only after the list change, so code reacting to success already
        // sees the refused status.
        handler?.onSuccess()
    }

    override fun onError(code: Int, message: String?) {
        // A null SDK message is replaced with a fixed text, so the handler never receives null.
        handler?.onFailure(code, message ?: "Refuse group application failed")
    }
}
