package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class GroupMembershipCallback(
    private val store: ContactListStoreImpl,
    private val groupInfo: V2TIMGroupInfo,
    private val completion: CompletionHandler?,
    private val groupID: String?
) : V2TIMValueCallback<List<V2TIMGroupInfo>> {

    /**
     * Membership is true only if the result contains an entry whose groupID equals groupID. A null
     * result counts as not a member.
     */
    override fun onSuccess(result: List<V2TIMGroupInfo>?) {
        val isMember = result?.any { it.groupID == groupID } ?: false
        val info = ContactListStoreImpl.convertGroupInfo(groupInfo)
        info.isInGroup = isMember
        store.groupInfo.value = info
        completion?.onSuccess()
    }

    /**
     * The failure is absorbed. Group info is still published, with isInGroup left at its converted
     * value, and the caller sees success.
     */
    override fun onError(code: Int, desc: String?) {
        store.groupInfo.value = ContactListStoreImpl.convertGroupInfo(groupInfo)
        completion?.onSuccess()
    }
}
