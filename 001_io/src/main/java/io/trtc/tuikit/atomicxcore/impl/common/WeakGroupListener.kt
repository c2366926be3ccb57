/*
 * Wraps a V2TIMGroupListener the same way for group events. Each of the nine overridden callbacks
 * forwards its arguments to the weakly held target. When that target has been collected, the
 * callback removes this wrapper through V2TIMManager.getInstance().removeGroupListener. Group
 * events not overridden here go to the base class implementation rather than to the target, and do
 * not trigger removal.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.imsdk.v2.V2TIMGroupChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import java.lang.ref.WeakReference

// Forwards events to a weakly held listener and unregisters itself once that listener is gone.
class WeakGroupListener(target: V2TIMGroupListener) : V2TIMGroupListener() {
    /**
     * Held weakly so that registering this wrapper with the SDK does not keep the target
     * reachable; a null get() is the signal to unregister.
     */
    private val listenerRef: WeakReference<V2TIMGroupListener> = WeakReference(target)

    override fun onGroupInfoChanged(groupID: String, changeInfoList: MutableList<V2TIMGroupChangeInfo>) {
        // The elvis branch fires only for a collected target, because the forwarded call returns
        // Unit rather than null.
        listenerRef.get()?.onGroupInfoChanged(groupID, changeInfoList) 
            ?: V2TIMManager.getInstance().removeGroupListener(this)
    }

    override fun onMemberEnter(groupID: String, memberList: MutableList<V2TIMGroupMemberInfo>) {
        listenerRef.get()?.onMemberEnter(groupID, memberList) 
            ?: V2TIMManager.getInstance().removeGroupListener(this)
    }

    override fun onMemberLeave(groupID: String, member: V2TIMGroupMemberInfo) {
        listenerRef.get()?.onMemberLeave(groupID, member) 
            ?: V2TIMManager.getInstance().removeGroupListener(this)
    }

    /**
     * Nullable parameters here and in the following overrides are passed through as received,
     * nulls included, with no check before forwarding.
     */
    override fun onMemberInfoChanged(groupID: String?, membersInfo: MutableList<V2TIMGroupMemberChangeInfo>?) {
        listenerRef.get()?.onMemberInfoChanged(groupID, membersInfo) 
            ?: V2TIMManager.getInstance().removeGroupListener(this)
    }

    override fun onMemberKicked(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: MutableList<V2TIMGroupMemberInfo>) {
        listenerRef.get()?.onMemberKicked(groupID, opUser, memberList) 
            ?: V2TIMManager.getInstance().removeGroupListener(this)
    }

    override fun onMemberInvited(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: MutableList<V2TIMGroupMemberInfo>) {
        listenerRef.get()?.onMemberInvited(groupID, opUser, memberList) 
            ?: V2TIMManager.getInstance().removeGroupListener(this)
    }

    override fun onGrantAdministrator(groupID: String?, opUser: V2TIMGroupMemberInfo?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
        listenerRef.get()?.onGrantAdministrator(groupID, opUser, memberList) 
            ?: V2TIMManager.getInstance().removeGroupListener(this)
    }

    override fun onRevokeAdministrator(groupID: String?, opUser: V2TIMGroupMemberInfo?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
        listenerRef.get()?.onRevokeAdministrator(groupID, opUser, memberList) 
            ?: V2TIMManager.getInstance().removeGroupListener(this)
    }

    override fun onReceiveJoinApplication(groupID: String?, member: V2TIMGroupMemberInfo?, opReason: String?) {
        // Because unregistering happens inside a callback, the event that detects the collected
        // target is itself not delivered.
        listenerRef.get()?.onReceiveJoinApplication(groupID, member, opReason) 
            ?: V2TIMManager.getInstance().removeGroupListener(this)
    }
}
