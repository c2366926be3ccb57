/*
 * Completes a refuse-friend-application request. On success the refused entry is dropped from the
 * store's list by applicationID and the caller is notified. On failure the SDK code is passed on,
 * with a fallback message when desc is null.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.FriendApplicationInfo

internal class FriendApplicationRefuseCallback(
    private val store: ContactListStoreImpl,
    private val completion: CompletionHandler?,
    private val application: FriendApplicationInfo
) : V2TIMValueCallback<V2TIMFriendOperationResult> {

    override fun onSuccess(result: V2TIMFriendOperationResult?) {
        store.friendApplicationList.value = store.friendApplicationList.value.filterNot {
            it.applicationID == application.applicationID
        }
        completion?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        completion?.onFailure(code, desc ?: "Refuse friend application failed")
    }
}
