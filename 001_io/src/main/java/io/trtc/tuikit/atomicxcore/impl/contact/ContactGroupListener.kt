/*
 * Any incoming join application triggers a full refetch of the group application list through the
 * store; the callback's arguments are not used.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo

internal class ContactGroupListener(
    private val store: ContactListStoreImpl
) : V2TIMGroupListener() {

    override fun onReceiveJoinApplication(groupID: String?, member: V2TIMGroupMemberInfo?, opReason: String?) {
        store.fetchGroupApplicationList()
    }
}
