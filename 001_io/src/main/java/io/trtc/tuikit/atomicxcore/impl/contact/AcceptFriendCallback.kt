/*
 * Handles the result of accepting a friend application and keeps the store's pending list in step
 * with it. On success, the accepted application is dropped from the store's friendApplicationList
 * and the optional handler is notified. On error, the handler gets the code and description.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.FriendApplicationInfo

internal class AcceptFriendCallback(
    private val store: ContactListStoreImpl,
    private val handler: CompletionHandler?,
    private val info: FriendApplicationInfo
) : V2TIMValueCallback<V2TIMFriendOperationResult> {
    override fun onSuccess(result: V2TIMFriendOperationResult?) {
        // The filter matches on applicationID alone, so every entry with that ID is dropped,
        // duplicates included; an ID not in the list leaves it unchanged.
        val filteredList = store.friendApplicationList.value.filter {
            it.applicationID != info.applicationID
        }
        store.friendApplicationList.value = filteredList
        handler?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        // A null description is replaced by a fixed message, so the handler always receives
        // non-null text.
        handler?.onFailure(code, desc ?: "Accept friend application failed")
    }
}
