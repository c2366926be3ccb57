/*
 * When an outgoing call succeeds, replaces the store's call info with a new record built from the
 * invitees, media type and parameters, with the logged-in user as inviter, then tells the caller.
 * On failure it resets the store before passing the error on.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.api.call.CallInfo
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.impl.login.LoginStoreImpl

class CallsCallback(
    private val store: CallListStoreImpl,
    private val callbackToForward: TUICommonDefine.Callback?,
    private val userIdList: List<String>,
    private val mediaType: TUICallDefine.MediaType,
    private val callParams: TUICallDefine.CallParams?,
) : TUICommonDefine.Callback {

    override fun onSuccess() {
        // The cast expects LoginStore.shared to be a LoginStoreImpl; an empty user id leaves
        // inviterId at its default.
        val self = (LoginStore.shared as LoginStoreImpl).currentUserId
        store.callInfoFlow.value = CallInfo().apply {
            inviteeIds = LinkedHashSet(userIdList)
            this.mediaType = this@CallsCallback.mediaType
            if (self.isNotEmpty()) inviterId = self
            callParams?.roomId?.let { roomId = it }
            val groupId = callParams?.chatGroupId
            if (!groupId.isNullOrEmpty()) chatGroupId = groupId
        }
        callbackToForward?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        CallListStoreImpl.reset(store)
        callbackToForward?.onError(code, desc)
    }
}
