/*
 * Sets the store's blacklist flag from a returned friend list, true when the list contains the
 * store user, then forwards the outcome to the optional handler.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class FriendCheckCallback2(
    private val store: C2CSettingStoreImpl,
    private val callback: CompletionHandler?,
) : V2TIMValueCallback<List<V2TIMFriendInfo>> {

    override fun onSuccess(list: List<V2TIMFriendInfo>?) {
        // A null list yields false.
        store.blacklistState.value = list?.any { it.userID == store.userID } ?: false
        callback?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        callback?.onFailure(code, desc ?: "")
    }
}
